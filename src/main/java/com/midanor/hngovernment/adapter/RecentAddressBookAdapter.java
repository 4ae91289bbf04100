/*
 * Binds a list of recent phone book entries to rows showing department and telephone, and passes
 * taps to two optional listeners. The owner calls setData, then notifies the adapter itself,
 * because setData does not refresh anything. A row tap reports the holder's current adapter
 * position. The delete button reports only its view, which carries the position it was bound at as
 * its tag.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.dtdataengine.local.entity.AddressBookData;
import com.midanor.hngovernment.R;

import java.util.List;

/**
 * The citizen phone book's recent calls, newest first as given. A row tap and its delete button
 * go to the listeners; the delete button carries the row's position as its tag.
 */
public class RecentAddressBookAdapter extends RecyclerView.Adapter<RecentAddressBookAdapter.RecentViewHolder> {

    private Context mContext;
    /**
     * Kept as the caller's list, not copied. Null is allowed and gives zero rows.
     */
    private List<AddressBookData> mData;
    private OnDeleteClick mOnDeleteClick;
    private OnAddressItemClick mOnAddressItemClick;

    public RecentAddressBookAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AddressBookData> data) {
        mData = data;
    }

    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        mOnDeleteClick = onDeleteClick;
    }

    public void setOnAddressItemClick(OnAddressItemClick onAddressItemClick) {
        mOnAddressItemClick = onAddressItemClick;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recent_address_book, parent, false));
    }

    /**
     * Both listener fields are read when a click happens, not at bind time, so listeners set after
     * binding still receive clicks.
     */
    @Override
    public void onBindViewHolder(final RecentViewHolder holder, int position) {
        holder.tvDepartment.setText(mData.get(position).getDepartment());
        holder.tvPhone.setText(mData.get(position).getTelephone());
        // The tag is an Integer, the position at bind time. A listener gets the row back with
        // (Integer) v.getTag().
        holder.tvDelete.setTag(position);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClick != null) {
                    mOnDeleteClick.onDeleteClick(v);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer tied to a row, for example while its
                // removal is animating. Such taps are dropped.
                if (mOnAddressItemClick != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnAddressItemClick.onAddressItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class RecentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDepartment;
        private TextView tvPhone;
        private TextView tvDelete;

        RecentViewHolder(View itemView) {
            super(itemView);
            tvDepartment = (TextView) itemView.findViewById(R.id.tv_recent_department);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_recent_phone);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_recent_delete);
        }
    }

    public interface OnDeleteClick {
        void onDeleteClick(View v);
    }

    public interface OnAddressItemClick {
        void onAddressItemClick(View view, int position);
    }
}

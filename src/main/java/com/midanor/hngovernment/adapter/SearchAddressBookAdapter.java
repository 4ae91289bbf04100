/*
 * Binds phone book search results to rows. Each row shows the telephone number and, when the
 * organization is non-empty, "organization-department", otherwise the department alone. The data
 * list comes in through setData, and the owner has to notify the adapter afterwards.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.SearchAddressBookInfo;
import com.midanor.hngovernment.R;

import java.util.List;

/**
 * The numbers a citizen phone book search found: "organization-department" over the telephone.
 */
public class SearchAddressBookAdapter extends RecyclerView.Adapter<SearchAddressBookAdapter.SearchViewHolder> {

    private Context mContext;
    /**
     * Null until setData runs, and getItemCount treats null as zero rows.
     */
    private List<SearchAddressBookInfo.DataBean> mData;

    public SearchAddressBookAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SearchAddressBookInfo.DataBean> data) {
        mData = data;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_book_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchAddressBookInfo.DataBean bean = mData.get(position);
        holder.tvPhone.setText(bean.getTelephone());
        // With organization "A" and department "B" the row reads "A-B". With an empty organization
        // it reads just "B", so no leading dash appears.
        if (!Tools.isEmpty(bean.getOrganization())) {
            holder.tvDepartment.setText(bean.getOrganization() + "-" + bean.getDepartment());
        } else {
            holder.tvDepartment.setText(bean.getDepartment());
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPhone;
        private TextView tvDepartment;

        SearchViewHolder(View itemView) {
            super(itemView);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_address_phone);
            tvDepartment = (TextView) itemView.findViewById(R.id.tv_address_department);
        }
    }
}

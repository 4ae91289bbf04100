/*
 * Shows address book sections as a list in which each row holds a nested list of phone entries.
 * setData stores the section list without notifying the adapter, so the caller has to refresh it
 * afterwards. Until a list is set the row count is 0. Binding a row hands that section's
 * organization and entries to a new AddressBookPhoneAdapter inside the row's own RecyclerView.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.AddressBookInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class AddressBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AddressBookInfo.DataBean> mDataBeen;

    public AddressBookAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AddressBookInfo.DataBean> data) {
        mDataBeen = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressBookViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_book_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The null check matches getItemCount, which reports 0 rows while no list is set, so this
        // branch is only skipped in that state.
        if (mDataBeen != null) {
            ((AddressBookViewHolder) holder).initRecycleView(mContext, mDataBeen.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return null == mDataBeen ? 0 : mDataBeen.size();
    }

    private static class AddressBookViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSection;
        private RecyclerView rvPhone;
        private AddressBookPhoneAdapter mAddressBookPhoneAdapter;

        private AddressBookViewHolder(View itemView) {
            super(itemView);
            tvSection = (TextView) itemView.findViewById(R.id.tv_section);
            rvPhone = (RecyclerView) itemView.findViewById(R.id.rv_phone);
        }

        /**
         * Called on every bind, so a recycled row gets a new layout manager and a new inner
         * adapter instead of keeping the previous section's. The organization becomes the prefix
         * of each entry's label.
         */
        private void initRecycleView(Context context, AddressBookInfo.DataBean data) {
            rvPhone.setLayoutManager(new LinearLayoutManager(context));
            mAddressBookPhoneAdapter = new AddressBookPhoneAdapter(context);
            mAddressBookPhoneAdapter.setSection(data.getOrganization());
            mAddressBookPhoneAdapter.setData(data.getList());
            rvPhone.setAdapter(mAddressBookPhoneAdapter);
        }
    }
}

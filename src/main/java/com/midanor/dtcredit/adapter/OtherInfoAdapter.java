/*
 * Backs a ListView of registration units, one row per unit. Each row holds a nested MyListView
 * that lists that unit's content through OtherInfoItemAdapter. Row views are reused through a
 * holder stored in the view's tag. A fresh inner adapter is built on every getView, so a reused
 * row always shows the unit for its current position. setData only stores the list, so the owning
 * view must be told to refresh.
 */
package com.midanor.dtcredit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midanor.dtcredit.R;
import com.midanor.dtcredit.view.MyListView;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;

import java.util.List;

/**
 * 其他登记表有值的情况下
 */

public class OtherInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<LegalCreditRedListInfo.DataBean.UnitsBean> mData;

    public OtherInfoAdapter(Context context) {
        this.mContext = context;
    }


    public void setData(List<LegalCreditRedListInfo.DataBean.UnitsBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // No rows until setData supplies a list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RegistrationViewHolder registrationViewHolder;
        // The first use inflates the row and stores its holder in the tag; later calls with a
        // recycled view read the holder back instead of searching the views again.
        if (convertView == null) {
            registrationViewHolder = new RegistrationViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dtcredit_adapter_registration_item, parent, false);
            registrationViewHolder.mRegistrationItemView = (MyListView) convertView.findViewById(R.id.lv_registration);
            convertView.setTag(registrationViewHolder);
        } else {
            registrationViewHolder = (RegistrationViewHolder) convertView.getTag();
        }
        // A new adapter is built on each call, so the recycled row's nested list is rebound to
        // mData.get(position) and does not keep the unit it showed before.
        OtherInfoItemAdapter adapter = new OtherInfoItemAdapter(mContext, mData.get(position));
        registrationViewHolder.mRegistrationItemView.setAdapter(adapter);
        return convertView;
    }

    private static class RegistrationViewHolder {
        private MyListView mRegistrationItemView;
    }
}

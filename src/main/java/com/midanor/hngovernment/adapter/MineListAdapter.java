/*
 * Shows one row per service section, and each row holds a nested MyListView. That list's adapter
 * is a MineListViewAdapter built from the section's entries, the shared ServiceInfo and the row
 * position, which serves as the section index. The index lets the nested adapter find its entries
 * inside ServiceInfo when it rewrites the cache after a badge is cleared. setData and
 * setServiceInfo should be called before the list is drawn, since getView reads both.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;
import com.midanor.dtcredit.view.MyListView;

import java.util.List;

public class MineListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceInfo.DataBean> mData;
    private ServiceInfo mServiceInfo;
    private int mCount = 3;

    public MineListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ServiceInfo.DataBean> data) {
        mData = data;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        mServiceInfo = serviceInfo;
    }

    @Override
    public int getCount() {
        // A null list counts as empty until setData is called.
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    public void setCount(int count) {
        mCount = count;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MineViewHolder mineViewHolder = null;
        // The nested list is looked up once per inflated row and kept in the tag.
        if (convertView == null) {
            mineViewHolder = new MineViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_list_item, parent, false);
            mineViewHolder.mListView = (MyListView) convertView.findViewById(R.id.lv);
            convertView.setTag(mineViewHolder);
        } else {
            mineViewHolder = (MineViewHolder) convertView.getTag();
        }
        // A new nested adapter is built on every call, even for a recycled row, so the inner list
        // always shows the section at this position. The position passed in becomes that adapter's
        // section index.
        mineViewHolder.mListView.setAdapter(new MineListViewAdapter(mContext, mData.get(position).getExhibitionService(), mServiceInfo, position));
        return convertView;
    }

    private static class MineViewHolder {
        private MyListView mListView;
    }
}

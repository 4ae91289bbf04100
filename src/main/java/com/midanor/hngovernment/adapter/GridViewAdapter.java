/*
 * Fills a fixed four-cell grid. The first three cells show service entries from mData (icon tinted
 * by status, name and intro), and the fourth cell is a static "more" layout. Two view types keep
 * recycled service cells out of the "more" slot, and mData needs at least three entries.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.hngovernment.R;
import com.midanor.dtdataengine.bean.ServiceInfo;

import java.util.List;

/**
 * GridView适配器
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;

    public GridViewAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // Always four cells, whatever the size of mData.
        return 4;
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
    public int getViewTypeCount() {
        // Must match the number of distinct values returned by getItemViewType, so that
        // ListView-style recycling keeps separate pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 are service cells, and position 3 is the "more" cell.
        if (position < 3) {
            return NORMAL;
        } else {
            return MORE;
        }
    }

    private static final int NORMAL = 0;
    private static final int MORE = 1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Viewholder viewholder;
        switch (type) {
            case NORMAL:
                if (convertView == null) {
                    viewholder = new Viewholder();
                    convertView = View.inflate(mContext, R.layout.item_home_service, null);
                    viewholder.iv = (ImageView) convertView.findViewById(R.id.iv_household_register);
                    viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_household_register);
                    viewholder.tv_des = (TextView) convertView.findViewById(R.id.tv_shenpi_description);
                    convertView.setTag(viewholder);
                } else {
                    viewholder = (Viewholder) convertView.getTag();
                }

                // Only positions 0 to 2 reach this line, so mData is read at indexes 0 to 2.
                Glide.with(mContext).load(mData.get(position).getServiceImg()).into(viewholder.iv);
                ColorFilterUtil.setImageViewColorFilter(viewholder.iv, mData.get(position).getStatus());
                viewholder.tv_title.setText(mData.get(position).getServiceName());
                viewholder.tv_des.setText(mData.get(position).getIntro());
                break;
            case MORE:
                // The "more" cell is inflated again on each call instead of reusing convertView.
                convertView = View.inflate(mContext, R.layout.item_more_service, null);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Cached child views for a service cell, stored in the cell's tag.
     */
    static class Viewholder {
        ImageView iv;
        TextView tv_title, tv_des;
    }
}

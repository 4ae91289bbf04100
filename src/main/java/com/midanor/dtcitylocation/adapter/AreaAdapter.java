/*
 * Binds a list of area entries to rows that show each entry's text, and highlights at most one
 * row, the one chosen by selectedPosition, with a blue color and a visible check image. Row taps
 * go to an optional OnLocationClicklistener with the row's position and text. The adapter never
 * changes the highlight itself, so callers set it through setSelectedPosition and then refresh the
 * list.
 */
package com.midanor.dtcitylocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.dtcitylocation.R;
import com.midanor.dtdataengine.bean.CityLocationInfo;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX> mData;
    /**
     * -1 matches no row index, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    OnLocationClicklistener mOnLocationClicklistener;

    public AreaAdapter(Context context, List<CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX> datas) {
        this.mContext = context;
        this.mData = datas;
    }

    public void setOnLocationClicklistener(OnLocationClicklistener onLocationClicklistener) {
        this.mOnLocationClicklistener = onLocationClicklistener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.dtcitylocation_item_city_of_area, null);
            holder.ivSelected = (ImageView) view.findViewById(R.id.iv_city_area_selected);
            holder.tvCityArea = (TextView) view.findViewById(R.id.tv_area_in_city);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvCityArea.setText(mData.get(i).getText());
        // Both branches set color and visibility because a recycled row may still carry the
        // highlight from the item it showed before.
        if (selectedPosition == i) {
            holder.tvCityArea.setTextColor(mContext.getResources().getColor(R.color.blue_1e91fc));
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.tvCityArea.setTextColor(mContext.getResources().getColor(R.color.grey_666));
            holder.ivSelected.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was created for.
        final int position = i;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLocationClicklistener != null) {
                    mOnLocationClicklistener.onLocationClick(position, mData.get(position).getText());
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView ivSelected;
        TextView tvCityArea;
    }


    public interface OnLocationClicklistener {
        void onLocationClick(int position, String selectedArea);
    }

    /**
     * Takes effect only when rows are next bound, for example after notifyDataSetChanged; the
     * value is not checked against getCount.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

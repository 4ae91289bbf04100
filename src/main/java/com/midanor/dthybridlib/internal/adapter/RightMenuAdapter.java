/*
 * Binds a list of MenuItemBean entries to menu rows, each showing the item's text in one shared
 * color and an icon resource chosen by the item's iconId. Rows are inflated once and then
 * recycled, with a ViewHolder kept in the row's tag so later binds skip the findViewById lookups.
 */
package com.midanor.dthybridlib.internal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dthybridlib.HybridConfig;
import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.bean.MenuItemBean;

import java.util.List;

public class RightMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuItemBean> mMenuItemBeanList;
    /**
     * Color string given to Color.parseColor on every bind, so it must be in a form that method
     * accepts, such as "#RRGGBB", or binding throws IllegalArgumentException.
     */
    private String mTextColor;

    public RightMenuAdapter(Context context, List<MenuItemBean> data, String textColor) {
        super();
        this.mContext = context;
        this.mMenuItemBeanList = data;
        this.mTextColor = textColor;
    }


    @Override
    public int getCount() {
        return mMenuItemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItemBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dthybrid_item_menu, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was attached when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText(mMenuItemBeanList.get(position).text);
        viewHolder.mTextView.setTextColor(Color.parseColor(mTextColor));
        int resId = HybridConfig.MENU_ICON.get(mMenuItemBeanList.get(position).iconId);
        Glide.with(mContext).load(resId).into(viewHolder.mImageView);
        return convertView;
    }

    static class ViewHolder {
        private TextView mTextView;
        private ImageView mImageView;

        public ViewHolder(View itemView) {
            mTextView = (TextView) itemView.findViewById(R.id.tv_menu);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_menu);
        }
    }
}

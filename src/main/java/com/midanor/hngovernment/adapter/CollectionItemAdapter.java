/*
 * Supplies ListView rows for a collection list, with one title string from mData per row. When
 * mFlag is 1, each row shows a star icon, and tapping it passes the row's position to the
 * OnItemClickListener. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.hngovernment.R;

import java.util.List;

/**
 * 我的收藏列表的Adapter
 */

public class CollectionItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    /**
     * Only the value 1 turns on the star and its click handling. Any other value leaves the star
     * view as it was inflated.
     */
    private int mFlag;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public CollectionItemAdapter(Context context, List<String> data, int flag) {
        mContext = context;
        mData = data;
        mFlag = flag;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters of the layout's root are not
            // taken from the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_collection, null);
            holder.tvCollectionTitle = (TextView) convertView.findViewById(R.id.tv_collection_title);
            holder.tvCollectionTime = (TextView) convertView.findViewById(R.id.tv_collection_time);
            holder.ivCollectionStar = (ImageView) convertView.findViewById(R.id.iv_collection_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // tvCollectionTime is looked up but not set here, so the title is the only text that
        // changes per row.
        holder.tvCollectionTitle.setText(mData.get(position));
        if (1 == mFlag) {
            holder.ivCollectionStar.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled star reports the position it was
            // last bound to rather than the position of its first row.
            holder.ivCollectionStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/CollectionItemAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/CollectionItemAdapter$1#onClick", null);
                    mOnItemClickListener.onItemClick(v, position);
                    UserTraceMachine.exitMethod();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the three views of a row so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvCollectionTitle, tvCollectionTime;
        ImageView ivCollectionStar;
    }
}

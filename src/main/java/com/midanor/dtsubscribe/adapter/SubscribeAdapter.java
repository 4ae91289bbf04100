/*
 * Shows the user's subscribed services in a grid of at most 7 cells, adding one empty placeholder
 * cell while fewer than 7 are subscribed. Tapping a real cell passes the view, tagged with its
 * SubscribeInfo, to OnCancelSubscribeListener. Long-pressing a real cell starts a system drag with
 * the view as local state, hides the view, and reports the cell's adapter position to
 * OnDragListener. Until setData supplies a list, the item count is 0 and nothing is bound. The
 * list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.midanor.dtsubscribe.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtsubscribe.R;

import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.AppViewHolder> {

    private List<SubscribeInfo> mData;
    private Context mContext;

    public interface OnDragListener {
        void onDragPosition(int position);
    }

    public interface OnCancelSubscribeListener {
        void onCancelSubscribeClick(View view);
    }

    public SubscribeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SubscribeInfo> data) {
        mData = data;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dtsubscribe_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        // Exactly 7 subscriptions fill every cell, leaving no placeholder.
        final boolean isFull = mData.size() == 7;
        // When not full, the last item is an empty placeholder slot
        if ((!isFull) && (position == mData.size())) {
            holder.mIvOperate.setVisibility(View.GONE);
            holder.mLlService.setVisibility(View.GONE);
            holder.mIvPlaceholder.setVisibility(View.VISIBLE);
        } else {
            holder.mIvOperate.setVisibility(View.VISIBLE);
            holder.mLlService.setVisibility(View.VISIBLE);
            holder.mIvPlaceholder.setVisibility(View.GONE);
        }

        // The placeholder gets no-op listeners to replace any left on a recycled real cell;
        // returning false from the long click means no drag starts.
        if ((!isFull) && (position == mData.size())) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        } else {
            holder.mTvName.setText(mData.get(position).getName());
            holder.mIvOperate.setImageResource(R.drawable.dtsubscribe_ic_delete);
            holder.mIvOperate.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mData.get(position).getImgUrl()).into(holder.mIvService);
            // The cancel listener reads the SubscribeInfo from this tag.
            holder.itemView.setTag(mData.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCancelSubscribeListener != null) {
                        mOnCancelSubscribeListener.onCancelSubscribeClick(view);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The clip carries empty text, because drop handling gets the dragged view
                    // from the local-state argument.
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    // startDragAndDrop exists from API 24; older devices use the deprecated
                    // startDrag with the same arguments.
                    if (Build.VERSION.SDK_INT >= 24) {
                        view.startDragAndDrop(data, shadowBuilder, view, 0);
                    } else {
                        view.startDrag(data, shadowBuilder, view, 0);
                    }
                    // Hides the original cell so that only the drag shadow shows it moving.
                    view.setVisibility(View.INVISIBLE);
                    if (mOnDragListener != null) {
                        // getAdapterPosition gives the current position even if items moved since
                        // this bind, unlike the captured position.
                        mOnDragListener.onDragPosition(holder.getAdapterPosition());
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one cell for the placeholder below 7 items. For example, 3 items give 4 cells, 7
        // items give 7, and a null list gives 0.
        return mData == null ? 0 : mData.size() < 7 ? mData.size() + 1 : 7;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvService;
        private TextView mTvName;
        private ImageView mIvOperate;
        private LinearLayout mLlService;
        private ImageView mIvPlaceholder;

        private AppViewHolder(View itemView) {
            super(itemView);
            mIvService = (ImageView) itemView.findViewById(R.id.iv_service);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvOperate = (ImageView) itemView.findViewById(R.id.iv_operate);
            mLlService = (LinearLayout) itemView.findViewById(R.id.ll_service);
            mIvPlaceholder = (ImageView) itemView.findViewById(R.id.iv_placeholder);
        }
    }

    private OnDragListener mOnDragListener;

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    private OnCancelSubscribeListener mOnCancelSubscribeListener;

    public void setOnCancelSubscribeListener(OnCancelSubscribeListener listener) {
        mOnCancelSubscribeListener = listener;
    }
}

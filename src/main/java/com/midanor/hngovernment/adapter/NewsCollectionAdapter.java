/*
 * Shows saved news articles in a swipe-to-delete list with two modes, switched by setShowSelect.
 * In select mode the swipe menu is off, and tapping a row toggles its checkbox and writes the
 * choice into the bean's status field (1 checked, 0 not), so the selection lives in the data
 * rather than in the views. In normal mode a swipe reveals a delete action that hands its view,
 * tagged with the record id, to OnCollectionClick, and a tap reports the row position to
 * OnItemClick. setData and setShowSelect only store values and call no notify method, so the list
 * must be refreshed after them.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.view.SwipeMenuLayout;
import com.midanor.dtdataengine.bean.NewsCollectionInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class NewsCollectionAdapter extends BaseRecyclerAdapter<NewsCollectionAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Supplied through setData. Until then it is null, which getAdapterItemCount treats as empty.
     */
    private List<NewsCollectionInfo.DataBeanXX.DataBeanX> mData;
    /**
     * When true, every row bound afterwards is drawn in checkbox select mode.
     */
    private boolean mShowSelect;
    private OnCollectionClick mOnCollectionClick;
    private OnItemClick mOnItemClick;

    public NewsCollectionAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<NewsCollectionInfo.DataBeanXX.DataBeanX> data) {
        mData = data;
    }


    @Override
    public ViewHolder getViewHolder(View view) {
        // Builds a holder with isItem false for a view supplied by the base adapter.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating against the parent with attachToRoot false keeps the row root's layout params
        // without adding the view twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_collection_record, parent, false);
        return new ViewHolder(view, isItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, boolean isItem) {
        // The row's bean is looked up by the holder's current adapter position, and the listeners
        // below capture it.
        final NewsCollectionInfo.DataBeanXX.DataBeanX dataBeanX = mData.get(holder.getAdapterPosition());
        holder.tvTitle.setText(dataBeanX.getData().getTitle());
        holder.tvTime.setText(dataBeanX.getData().getPublishTime());
        holder.tvOrigin.setText(dataBeanX.getData().getExcerpter());
        if (mShowSelect) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            // Status 1 means selected, and any other value leaves the box unchecked.
            holder.cbSelect.setChecked(dataBeanX.getData().getStatus() == 1);
            //侧滑菜单不可用
            holder.swipeMenuLayout.setSwipeEnable(false);
            // The checkbox ignores direct taps, so only the row listener below changes it, which
            // keeps the bean and the box in step.
            holder.cbSelect.setClickable(false);
            //设置整个item也可以点击选中
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/NewsCollectionAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/NewsCollectionAdapter$1#onClick",
                            null);
                    // The bean is written from the box's state before the box flips: a checked box
                    // writes 0 and an unchecked one writes 1, which matches the checked state set
                    // on the next line.
                    dataBeanX.getData().setStatus(holder.cbSelect.isChecked() ? 0 : 1);
                    holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
                    UserTraceMachine.exitMethod();
                }
            });
        } else {
            holder.cbSelect.setVisibility(View.GONE);
            holder.swipeMenuLayout.setSwipeEnable(true);

            // The record id rides on the delete view's tag, so a listener can tell which record
            // was deleted from the view alone.
            holder.tvDelete.setTag(dataBeanX.getId());
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/NewsCollectionAdapter$2", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/NewsCollectionAdapter$2#onClick",
                            null);
                    if (mOnCollectionClick != null) {
                        mOnCollectionClick.onCollectionCLick(v);
                    }
                    // Removal is announced at the row's position after the listener has run, and
                    // then the swipe menu on the row root is closed.
                    notifyItemRemoved(holder.getAdapterPosition());
                    ((SwipeMenuLayout) holder.itemView).quickClose();
                    UserTraceMachine.exitMethod();
                }
            });

            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/NewsCollectionAdapter$3", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/NewsCollectionAdapter$3#onClick",
                            null);
                    // A stale holder reports NO_POSITION; the callback is skipped rather than
                    // passed -1.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        UserTraceMachine.exitMethod();
                        return;
                    }
                    if (mOnItemClick != null) {
                        mOnItemClick.onItemClick(v, holder.getAdapterPosition());
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as 0 until setData supplies one.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvOrigin;
        private TextView tvDelete;
        private CheckBox cbSelect;
        private LinearLayout llContent;
        private SwipeMenuLayout swipeMenuLayout;

        /**
         * isItem is accepted but not stored, so every holder looks up the same view ids.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.ll_pay_item);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvOrigin = (TextView) itemView.findViewById(R.id.tv_origin);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setShowSelect(boolean showSelect) {
        mShowSelect = showSelect;
    }

    public void setOnCollectionClick(OnCollectionClick onCollectionClick) {
        mOnCollectionClick = onCollectionClick;
    }

    /**
     * Receives the delete view, whose tag carries the record id.
     */
    public interface OnCollectionClick {
        void onCollectionCLick(View view);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }
}

/*
 * Binds collected work guides to swipeable rows. It has two modes, picked by setShowSelect before
 * the rows are bound. In normal mode, swiping shows a delete button: its click calls the
 * OnCollectionClick listener, then takes the row out of this list. A content tap goes to
 * OnItemClick with the row's position. In select mode, swiping is off and a content tap flips the
 * row's checkbox and its item's status between 1 (ticked) and 0. This changes the data objects
 * themselves, so the owner can later gather the items whose status is 1.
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
import com.midanor.dtdataengine.bean.WorkCollectionInfo;
import com.midanor.hngovernment.R;

import java.util.List;

/**
 * The collected work guides: a swipe opens a row's delete button; in select mode (setShowSelect)
 * a tap on a row ticks it instead (status 1) for the fragment's bulk delete.
 */
public class WorkCollectionAdapter extends BaseRecyclerAdapter<WorkCollectionAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself. The delete handler removes entries from it directly, so the owner
     * sees those removals.
     */
    private List<WorkCollectionInfo.DataBeanXX.DataBeanX> mData;
    /**
     * Only read during binding, so after changing it with setShowSelect the owner has to notify
     * the adapter for rows on screen to switch mode.
     */
    private boolean mShowSelect;
    private OnCollectionClick mOnCollectionClick;
    private OnItemClick mOnItemClick;

    public WorkCollectionAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WorkCollectionInfo.DataBeanXX.DataBeanX> data) {
        mData = data;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_collection_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, boolean isItem) {
        final WorkCollectionInfo.DataBeanXX.DataBeanX dataBeanX = mData.get(position);
        holder.tvTitle.setText(dataBeanX.getData().getTitle());
        holder.tvOrigin.setText(dataBeanX.getData().getExcerpter());
        // Each mode sets the llContent listener again, so a holder bound in one mode and later
        // reused in the other always gets that mode's tap behaviour.
        if (mShowSelect) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setChecked(dataBeanX.getData().getStatus() == 1);
            // The checkbox itself ignores touches, so the row tap below is the only thing that
            // toggles it, and the status and checkbox change together.
            holder.cbSelect.setClickable(false);
            holder.swipeMenuLayout.setSwipeEnable(false);
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/WorkCollectionAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/WorkCollectionAdapter$1#onClick", null);
                    // The status is taken from the checkbox's state before it flips: a checked box
                    // becomes status 0, an unchecked one status 1. The next line then flips the
                    // box to match.
                    dataBeanX.getData().setStatus(holder.cbSelect.isChecked() ? 0 : 1);
                    holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
                    UserTraceMachine.exitMethod();
                }
            });
        } else {
            holder.cbSelect.setVisibility(View.GONE);
            holder.swipeMenuLayout.setSwipeEnable(true);
            // The delete button carries the item's id, not its position, so the listener can tell
            // which collection to remove on the server side.
            holder.tvDelete.setTag(dataBeanX.getId());
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/WorkCollectionAdapter$2", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/WorkCollectionAdapter$2#onClick", null);
                    if (mOnCollectionClick != null) {
                        // The listener runs before the item leaves the list, so the row's data is
                        // still in mData while it runs.
                        mOnCollectionClick.onCollectionCLick(v);
                    }
                    // The position is read at click time because earlier removals shift rows. For
                    // example, after row 0 is deleted, the holder that was bound at 2 now reports
                    // 1.
                    int removed = holder.getAdapterPosition();
                    mData.remove(removed);
                    notifyItemRemoved(removed);
                    // The holder is closed after removal so that when it is recycled for another
                    // item, it does not come back with its menu still open.
                    holder.swipeMenuLayout.quickClose();
                    UserTraceMachine.exitMethod();
                }
            });
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/WorkCollectionAdapter$3", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/WorkCollectionAdapter$3#onClick", null);
                    // A holder that is leaving the list reports no position, so the tap is
                    // dropped. exitMethod is still called so every start of tracing is matched on
                    // this early return too.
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
        // BaseRecyclerAdapter uses this count for the data rows, and a null list counts as zero.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SwipeMenuLayout swipeMenuLayout;
        private LinearLayout llContent;
        private TextView tvTitle;
        private TextView tvOrigin;
        private CheckBox cbSelect;
        private TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.ll_pay_item);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvOrigin = (TextView) itemView.findViewById(R.id.tv_origin);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    public void setShowSelect(boolean showSelect) {
        mShowSelect = showSelect;
    }

    public void setOnCollectionClick(OnCollectionClick onCollectionClick) {
        mOnCollectionClick = onCollectionClick;
    }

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

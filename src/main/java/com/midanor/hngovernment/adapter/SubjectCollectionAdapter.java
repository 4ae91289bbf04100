/*
 * Lists saved subject collections through the refresh library's BaseRecyclerAdapter, in one of two
 * modes chosen by setShowSelect. In select mode each row shows a checkbox that mirrors the item's
 * status field, swiping is off, and tapping the row flips both. In normal mode the row swipes open
 * to a delete button, which calls the collection callback and animates the row out. A tap on the
 * row content reports its current position to the item callback. Data arrives through setData and
 * is read directly during binding, so the caller owns that list.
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
import com.midanor.dtdataengine.bean.SubjectCollectionInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class SubjectCollectionAdapter extends BaseRecyclerAdapter<SubjectCollectionAdapter.ViewHolder> {

    private Context mContext;
    private List<SubjectCollectionInfo.DataBeanXX.DataBeanX> mData;
    private OnItemClick mOnItemClick;
    private boolean mShowSelect;
    private OnCollectionClick mOnCollectionClick;

    public SubjectCollectionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the list reference as given and does not notify; the adapter shows the new data only
     * once it is refreshed.
     */
    public void setData(List<SubjectCollectionInfo.DataBeanXX.DataBeanX> data) {
        mData = data;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Builds a holder for a view supplied by the base class, passing false for isItem; the
        // holder's constructor does not use that flag.
        return new ViewHolder(view,false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme_collection_record,parent,false);
        return new ViewHolder(view,isItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, boolean isItem) {
        final SubjectCollectionInfo.DataBeanXX.DataBeanX dataBeanX = mData.get(position);
        holder.tvTitle.setText(dataBeanX.getData().getTitle());
        if(mShowSelect){
            holder.cbSelect.setVisibility(View.VISIBLE);
            // Only a status of 1 counts as selected; any other value shows unchecked.
            holder.cbSelect.setChecked(dataBeanX.getData().getStatus()==1);
            // Swipe is disabled in select mode, so the delete button can't be exposed while rows
            // are being chosen.
            holder.swipeMenuLayout.setSwipeEnable(false);
            // The checkbox ignores direct taps, which leaves the row click as the only place that
            // changes it and keeps it in step with status.
            holder.cbSelect.setClickable(false);
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/SubjectCollectionAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/SubjectCollectionAdapter$1#onClick", null);
                    // Status is written from the box's state before the flip (checked becomes 0,
                    // unchecked becomes 1), then the box flips to match.
                    dataBeanX.getData().setStatus(holder.cbSelect.isChecked()?0:1);
                    holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
                    UserTraceMachine.exitMethod();
                }
            });
        }else{
            // Normal mode hides the checkbox and turns swipe back on, because a recycled holder
            // may have been bound in select mode.
            holder.cbSelect.setVisibility(View.GONE);
            holder.swipeMenuLayout.setSwipeEnable(true);
            // The callback receives only the button, so the collection id travels on its tag.
            holder.tvDelete.setTag(dataBeanX.getId());
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/SubjectCollectionAdapter$2", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/SubjectCollectionAdapter$2#onClick", null);
                    if(mOnCollectionClick!=null){
                        mOnCollectionClick.onCollectionCLick(v);
                    }
                    // This only announces the removal at the holder's current position. mData is
                    // not changed here, so the list passed to setData has to lose the entry in the
                    // callback, or the item count will not match.
                    notifyItemRemoved(holder.getAdapterPosition());
                    ((SwipeMenuLayout)holder.itemView).quickClose();
                    UserTraceMachine.exitMethod();
                }
            });
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/SubjectCollectionAdapter$3", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/SubjectCollectionAdapter$3#onClick", null);
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        UserTraceMachine.exitMethod();
                        return;
                    }
                    if(mOnItemClick!=null){
                        // The position is read at click time, not bind time, so it stays correct
                        // after rows are removed above it. While the row is being removed it is
                        // RecyclerView.NO_POSITION (-1), and the tap returns above.
                        mOnItemClick.onItemClick(v,holder.getAdapterPosition());
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData==null?0:mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private CheckBox cbSelect;
        private LinearLayout llContent;
        private TextView tvDelete;
        private SwipeMenuLayout swipeMenuLayout;

        public ViewHolder(View itemView,boolean isItem) {
            super(itemView);
            swipeMenuLayout = (SwipeMenuLayout)itemView.findViewById(R.id.ll_subject_item);
            llContent = (LinearLayout)itemView.findViewById(R.id.ll_content);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_theme_title);
            cbSelect = (CheckBox)itemView.findViewById(R.id.cb_select);
            tvDelete = (TextView)itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Only sets the flag. Rows switch mode as they are next bound, so visible rows keep their old
     * mode until the adapter is notified.
     */
    public void setShowSelect(boolean showSelect) {
        mShowSelect = showSelect;
    }

    public interface OnItemClick{
        void onItemClick(View view,int position);
    }

    public void setOnCollectionClick(OnCollectionClick onCollectionClick) {
        mOnCollectionClick = onCollectionClick;
    }

    /**
     * Called with the delete button, whose tag holds the collection id.
     */
    public interface OnCollectionClick{
        void onCollectionCLick(View view);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
}

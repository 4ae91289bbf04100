/*
 * Shows a paged list of submitted cases in a RecyclerView; each row has a declaration number, the
 * project name, a trimmed creation time and a status badge. onBindViewHolder fills the row and
 * passes the case's free-text handle state through getStatus to a ProcessStatus value, which picks
 * the badge text and background. refreshData swaps in a whole new list, while loadMoreData appends
 * to the list currently held, so that list has to accept addAll. Row taps pass the bean at the
 * holder's current position to the OnRecordClickListener.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.hngovernment.R;

import java.util.List;

/**
 * 办件记录适配器
 */

public class TestOfficeRecordAdapter extends RecyclerView.Adapter<TestOfficeRecordAdapter.ViewHolder> {

    private List<OfficeListInfo.DataBean> mData;
    private Context mContext;
    private OnRecordClickListener mListener;

    /**
     * UNSUBMITTED is the value getStatus returns for null or unrecognised states, and
     * onBindViewHolder has no badge case for it.
     */
    private enum ProcessStatus {
        // 未提交、已提交、处理中、已办结、不予受理
        UNSUBMITTED, SUBMITTED, PROCESSING, DONE, DISALLOWANCE
    }

    public TestOfficeRecordAdapter(List<OfficeListInfo.DataBean> data, Context context, OnRecordClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRecord;
        private TextView tvProjectId;
        private TextView tvProjectName;
        private TextView tvCreateTime;
        private TextView tvDetailStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            llRecord = (LinearLayout) itemView.findViewById(R.id.ll_record);
            tvProjectId = (TextView) itemView.findViewById(R.id.tv_project_id);
            tvProjectName = (TextView) itemView.findViewById(R.id.tv_project_name);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvDetailStatus = (TextView) itemView.findViewById(R.id.tv_status_detail);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context; attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_progress_record, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OfficeListInfo.DataBean bean = mData.get(position);
        holder.tvProjectId.setText("申报号：" + bean.getProjId());
        holder.tvProjectName.setText(bean.getProjectName());
        holder.tvCreateTime.setText("申报时间：" + formatTime(bean.getCreateTime()));
        holder.llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/TestOfficeRecordAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/TestOfficeRecordAdapter$1#onClick", null);
                // The position is read when the click happens rather than captured at bind time,
                // so the right bean is used after rows are inserted; NO_POSITION, as for a row
                // being removed, skips the callback.
                int adapterPosition = holder.getAdapterPosition();
                if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mListener.showRecordDetail(mData.get(adapterPosition));
                }
                UserTraceMachine.exitMethod();
            }
        });
        // UNSUBMITTED falls to default, which leaves the badge text and background as they were.
        switch (getStatus(bean.getHandleState())) {
            case SUBMITTED:
                // SUBMITTED states are labelled "未办理" (not handled) with the undo background.
                holder.tvDetailStatus.setText("未办理");
                holder.tvDetailStatus.setBackgroundResource(R.drawable.shape_work_undo);
                break;
            case PROCESSING:
                holder.tvDetailStatus.setText("办理中");
                holder.tvDetailStatus.setBackgroundResource(R.drawable.shape_work_doing);
                break;
            case DONE:
                holder.tvDetailStatus.setText("已办理");
                holder.tvDetailStatus.setBackgroundResource(R.drawable.shape_work_done);
                break;
            case DISALLOWANCE:
                holder.tvDetailStatus.setText("驳回");
                holder.tvDetailStatus.setBackgroundResource(R.drawable.shape_work_refuse);
                break;
            default:
                break;
        }
    }

    /**
     * 格式化申报时间
     */
    private String formatTime(String time) {
        String createTime = time;
        // Keeps the first 16 characters, so a value shaped yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd
        // HH:mm with the seconds dropped; strings of 16 characters or fewer are returned
        // unchanged.
        if (time.length() > 16) {
            createTime = time.substring(0, 16);
        }
        return createTime;
    }

    /**
     * 获取办件状态
     */
    private ProcessStatus getStatus(String handleStatus) {
        ProcessStatus processStatus = ProcessStatus.UNSUBMITTED;
        // Null is mapped to "" because switching on a null String throws; "" matches no case and
        // gives UNSUBMITTED. The cases compare with equals, so any difference in spelling or
        // spacing also lands in the default.
        switch (handleStatus == null ? "" : handleStatus) {
            case "草稿":
            case "收件":
            case "作废办结":
                processStatus = ProcessStatus.SUBMITTED;
                break;
            case "在办":
            case "预受理":
            case "补齐补正":
            case "挂起":
            case "受理":
                processStatus = ProcessStatus.PROCESSING;
                break;
            case "办结":
            case "转办办结":
                processStatus = ProcessStatus.DONE;
                break;
            case "不予受理":
            case "退件":
                processStatus = ProcessStatus.DISALLOWANCE;
                break;
            default:
                break;
        }
        return processStatus;
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the new reference replaces mData
     * and every row rebinds.
     */
    public void refreshData(List<OfficeListInfo.DataBean> data) {
        if (data != null) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    public void loadMoreData(List<OfficeListInfo.DataBean> data) {
        // The old size is read before addAll so the inserted range starts at the first new row: 20
        // existing rows plus 10 new ones notifies positions 20 to 29.
        int curSize = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(curSize, data.size());
    }

    /**
     * Receives the tapped row's bean, looked up again at click time.
     */
    public interface OnRecordClickListener {
        void showRecordDetail(OfficeListInfo.DataBean bean);
    }
}

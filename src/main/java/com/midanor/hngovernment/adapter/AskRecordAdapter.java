/*
 * Shows a RecyclerView list of ask records with a title, a code, a time and an answered marker,
 * and reports taps to an OnRecordClickListener. The list is given in the constructor. It can be
 * swapped with refreshData or extended with loadMoreData, and each of these sends the matching
 * change notification. formatTime shortens the displayed timestamp.
 */
package com.midanor.hngovernment.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtdataengine.bean.AskInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class AskRecordAdapter extends RecyclerView.Adapter<AskRecordAdapter.ViewHolder> {

    /**
     * Shared with the caller, because loadMoreData appends into this same list object.
     */
    private List<AskInfo.DataBean.AskBean> mData;
    private OnRecordClickListener mListener;

    public AskRecordAdapter(List<AskInfo.DataBean.AskBean> data, OnRecordClickListener listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public AskRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_ask_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AskInfo.DataBean.AskBean item = mData.get(position);
        holder.tvTitle.setText( item.getTitle());
        holder.tvCode.setText("编号: " + item.getAskCode());
        // Uses the reply time when one is set and falls back to the submit time otherwise.
        // formatTime then shortens the chosen string to "MM-dd HH:mm".
        holder.tvTime.setText(formatTime(TextUtils.isEmpty(item.getReplyTime()) ? item.getSubmitTime() : item.getReplyTime(), false));
        holder.llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/AskRecordAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/AskRecordAdapter$1#onClick", null);
                // The position is read when the row is tapped, because items inserted or removed
                // after binding make the bound position stale. NO_POSITION, for example after the
                // row was removed, skips the callback.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    mListener.showRecordDetail(mData.get(adapterPosition));
                }
                UserTraceMachine.exitMethod();
            }
        });
        // INVISIBLE rather than GONE keeps the marker's space in the row whether or not a reply
        // exists.
        holder.tvAnswered.setVisibility(TextUtils.isEmpty(item.getReplyContent()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    /**
     * time must be non-null. For "yyyy-MM-dd HH:mm:ss", chars 5 to 16 give "MM-dd HH:mm", and with
     * isDate chars 5 to 10 give "MM-dd". Strings shorter than 16 chars are shown as they are.
     */
    private String formatTime(String time, boolean isDate) {
        //按照时间判断处理格式
        String finalTime = time;
        if (time.length() >= 16) {
            finalTime = time.substring(5, isDate ? 10 : 16);
        }
        return finalTime;
    }

    public void refreshData(List<AskInfo.DataBean.AskBean> data) {
        // The list is replaced when one was already set or a new one is given. If both are null,
        // this call changes nothing.
        if (mData != null || data != null) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Requires a non-null, modifiable mData. New items go after the old ones and only that range
     * is notified: with 10 items and 5 new ones, positions 10 to 14 are inserted.
     */
    public void loadMoreData(List<AskInfo.DataBean.AskBean> data) {
        int position = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(position, data.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvCode;
        private TextView tvAnswered;
        private LinearLayout llRecord;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            llRecord = (LinearLayout) itemView.findViewById(R.id.ll_record);
            tvAnswered = (TextView) itemView.findViewById(R.id.tv_answered);
        }
    }

    /**
     * Receives the item of the tapped row, taken from the adapter's current list.
     */
    public interface OnRecordClickListener {
        void showRecordDetail(AskInfo.DataBean.AskBean item);
    }
}

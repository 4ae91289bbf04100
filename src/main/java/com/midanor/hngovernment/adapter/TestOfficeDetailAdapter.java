/*
 * Binds the process-flow nodes of one case to RecyclerView rows, each showing the node's name, a
 * state icon, a stay time, start and end times, an opinion and a reminder button.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the node at the given position, using the node's
 * integer state to choose the icon, the connector color and which parts are shown. Taps on the
 * reminder button go to the OnReminderClickListener passed to the constructor.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.OfficeInfo;
import com.midanor.hngovernment.R;

import java.util.List;

/**
 * 办件流程进度适配器
 */

public class TestOfficeDetailAdapter extends RecyclerView.Adapter<TestOfficeDetailAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The node list is held as passed in; getItemCount treats null as zero rows, while binding
     * reads it by position.
     */
    private List<OfficeInfo.DataBean.FlowBean.NodesBean.Nodes> mList;
    /**
     * Receives reminder taps: the reminder button of every bound row calls doSendSms on it.
     */
    private OnReminderClickListener mListener;

    public TestOfficeDetailAdapter(Context context, List<OfficeInfo.DataBean.FlowBean.NodesBean.Nodes> list, OnReminderClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Caches the row's child views by id so that binding a recycled row needs no further
     * findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvNodeStateColor;
        private TextView mTvNodeName;
        private TextView mTvNodeStayTime;
        private View mVNodeStateColor;
        private LinearLayout mLlNodeProcessBottom;
        private TextView mTvNodeStartTime;
        private TextView mTvNodeEndTime;
        private TextView mTvNodeOpinion;
        private TextView mTvNodeOpinionLeft;
        private TextView mTvNodeReminder;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvNodeStateColor = (ImageView) itemView.findViewById(R.id.iv_node_state_color);
            mTvNodeName = (TextView) itemView.findViewById(R.id.tv_node_name);
            mTvNodeStayTime = (TextView) itemView.findViewById(R.id.tv_node_stay_time);
            mVNodeStateColor = itemView.findViewById(R.id.v_node_state_color);
            mLlNodeProcessBottom = (LinearLayout) itemView.findViewById(R.id.ll_node_process_bottom);
            mTvNodeStartTime = (TextView) itemView.findViewById(R.id.tv_node_start_time);
            mTvNodeEndTime = (TextView) itemView.findViewById(R.id.tv_node_end_time);
            mTvNodeOpinion = (TextView) itemView.findViewById(R.id.tv_node_opinion);
            mTvNodeOpinionLeft = (TextView) itemView.findViewById(R.id.tv_node_opinion_left);
            mTvNodeReminder = (TextView) itemView.findViewById(R.id.tv_node_reminder);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params of the XML root take effect.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_office_detail_process, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfficeInfo.DataBean.FlowBean.NodesBean.Nodes node = mList.get(position);
        holder.mTvNodeName.setText(node.getNodeName());
        int state = node.getState();
        int stayTime = node.getStayTime();
        String startTime = node.getStartTime();
        String endTime = node.getEndTime();
        String opinion = node.getOpinion();

        // The time views are hidden whenever Tools.isEmpty reports their string empty, whatever
        // the state, so a node with no end time shows only its start.
        holder.mTvNodeStartTime.setVisibility(Tools.isEmpty(startTime) ? View.GONE : View.VISIBLE);
        holder.mTvNodeEndTime.setVisibility(Tools.isEmpty(endTime) ? View.GONE : View.VISIBLE);

        // The vertical connector below the icon links this node to the next one, so it shows on
        // every row but the last; INVISIBLE instead of GONE keeps its space in the layout. With 4
        // nodes, positions 0 to 2 show it and position 3 hides it.
        if (position < mList.size() - 1) {
            holder.mVNodeStateColor.setVisibility(View.VISIBLE);
        } else {
            holder.mVNodeStateColor.setVisibility(View.INVISIBLE);
        }

        // Per the inline labels, state 1 is handled, 2 is in progress and 3 is not handled; any
        // other value changes nothing here beyond the name and the time visibility set above.
        switch (state) {
            case 1:
                //已办理
                holder.mIvNodeStateColor.setImageResource(R.drawable.ic_office_node_already_handled);
                // Green marks the connector of a handled node; the other two states use grey.
                holder.mVNodeStateColor.setBackgroundColor(mContext.getResources().getColor(R.color.green_00cd77_alpha));
                // A zero or negative stay time prints as 0: stayTime 3 gives "(停留3天)" and stayTime
                // -2 gives "(停留0天)".
                holder.mTvNodeStayTime.setText("(停留" + ((stayTime > 0) ? stayTime : 0) + "天)");
                holder.mTvNodeStayTime.setVisibility(View.VISIBLE);
                holder.mLlNodeProcessBottom.setVisibility(View.VISIBLE);
                holder.mTvNodeStartTime.setText(startTime);
                // The dash prefix joins the end time to the start time shown beside it.
                holder.mTvNodeEndTime.setText(" - " + endTime);
                holder.mTvNodeOpinionLeft.setVisibility(View.VISIBLE);
                holder.mTvNodeOpinion.setText(opinion);
                holder.mTvNodeReminder.setVisibility(View.GONE);
                break;
            case 2:
                //办理中
                holder.mIvNodeStateColor.setImageResource(R.drawable.ic_office_node_in_process);
                holder.mVNodeStateColor.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ececec));
                holder.mTvNodeStayTime.setText("(停留" + ((stayTime > 0) ? stayTime : 0) + "天)");
                holder.mTvNodeStayTime.setVisibility(View.VISIBLE);
                holder.mLlNodeProcessBottom.setVisibility(View.VISIBLE);
                holder.mTvNodeStartTime.setText(startTime);
                holder.mTvNodeEndTime.setText(" - " + endTime);
                // An in-progress row hides the opinion label and shows a fixed message in place of
                // the node's own opinion; it is the only state that makes the reminder button
                // visible.
                holder.mTvNodeOpinionLeft.setVisibility(View.GONE);
                holder.mTvNodeOpinion.setText("办件正在此环节处理");
                holder.mTvNodeReminder.setVisibility(View.VISIBLE);
                break;
            case 3:
                //未办理
                holder.mIvNodeStateColor.setImageResource(R.drawable.ic_office_node_not_handle);
                // setMinimumHeight takes pixels, so 50 is a pixel value, not dp.
                holder.mVNodeStateColor.setMinimumHeight(50);
                holder.mVNodeStateColor.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ececec));
                holder.mTvNodeStayTime.setVisibility(View.GONE);
                // A node that is not yet handled hides the whole bottom block of times and
                // opinion, leaving only the icon, the name and the connector.
                holder.mLlNodeProcessBottom.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The listener is set again on each bind and replaces the one left from the holder's
        // previous row; a user can only tap it while the reminder is visible.
        holder.mTvNodeReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the monitoring agent and opens a trace span around the
                // handler; exitMethod after the callback closes that span.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/TestOfficeDetailAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/TestOfficeDetailAdapter$1#onClick", null);
                mListener.doSendSms();
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * The host implements this to send the reminder. It receives no node data, so every row
     * triggers the same action.
     */
    public interface OnReminderClickListener {
        void doSendSms();
    }
}

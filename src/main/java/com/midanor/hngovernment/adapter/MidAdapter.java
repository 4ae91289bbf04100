/*
 * Binds a list of exhibition service entries into a RecyclerView grid of icon-and-name cells, and
 * pads the item count up to a multiple of four so the last row is filled with empty cells.
 * onCreateViewHolder inflates each cell. onBindViewHolder either hides both views for a padding
 * position or fills in the name, icon and status tint and attaches a click listener. That listener
 * reads the entry at the holder's current adapter position and passes its url, level, type, status
 * and id to OpenUrlUtil.openUrl, after setting the static name and title fields on OpenUrlUtil.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class MidAdapter extends RecyclerView.Adapter<MidAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored by reference; when it is null, getItemCount reports zero, so
     * binding is never reached.
     */
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;

    public MidAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data) {
        mContext = context;
        mData = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each holder stays bound to one position and is not reused. Padding cells set both
            // views to GONE, and the data branch never sets them back to VISIBLE, so a reused
            // padding holder would show a blank real entry.
            setIsRecyclable(false);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_work_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_work_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_work_population, parent, false);
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // padding cells that fill up the last row stay empty
            if(position>mData.size()-1){
                // With 6 entries, getItemCount returns 8, so positions 6 and 7 come here and show
                // nothing.
                holder.tvName.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);
            }else{
                holder.tvName.setText(mData.get(position).getServiceName());
                Glide.with(mContext).load(mData.get(position).getServiceImg()).into(holder.ivIcon);
                // The icon is tinted from the entry's status after Glide starts loading it.
                ColorFilterUtil.setImageViewColorFilter(holder.ivIcon, mData.get(position).getStatus());
                // Only real entries get a listener, so a tap on a padding cell does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is reported to the monitoring agent and a trace is opened.
                        // Every return path below calls exitMethod to close the trace.
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MidAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MidAdapter$1#onClick", null);
                        // NO_POSITION means the holder no longer maps to an item, for example
                        // while a data change is pending. Returning here avoids indexing the list
                        // with -1.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            UserTraceMachine.exitMethod();
                            return;
                        }
                        // The current adapter position is used instead of the bind-time position,
                        // so the tap acts on the entry now shown in this cell.
                        String url = mData.get(holder.getAdapterPosition()).getUrl();
                        int status = mData.get(holder.getAdapterPosition()).getStatus();
                        int type = mData.get(holder.getAdapterPosition()).getType();
                        int id = mData.get(holder.getAdapterPosition()).getServiceId();
                        int level = mData.get(holder.getAdapterPosition()).getLevel();
                        // The static name and title must be set before openUrl runs, because they
                        // are shared fields rather than arguments.
                        OpenUrlUtil.mName = mData.get(holder.getAdapterPosition()).getServiceName();
                        OpenUrlUtil.mTitle = mData.get(holder.getAdapterPosition()).getServiceName();
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
            }


        }
    }

    @Override
    public int getItemCount() {
        // rounded up to a multiple of 4 so the grid rows are always full
        if (mData == null) {
            return 0;
        } else {
            // Example: 5 entries give 5 % 4 = 1, so 5 + (4 - 1) = 8 cells, which is two full rows.
            // 8 entries stay at 8.
            if (mData.size() % 4 == 0) {
                return mData.size();
            } else {
                return mData.size() + (4 - mData.size() % 4);
            }
        }
    }
}

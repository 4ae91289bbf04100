/*
 * Shows service entries in a RecyclerView, each with a name and an icon loaded from a remote
 * image, and opens the service when its row is tapped. onBindViewHolder sets the name, loads the
 * icon through Glide and attaches a click handler. On click, the handler reads level, URL, status,
 * type and id from the bean at the holder's current position and passes them to
 * OpenUrlUtil.openUrl. The service name travels in the static field OpenUrlUtil.mTitle, which is
 * assigned just before that call.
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
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {

    private Context mContext;
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;

    public WorkAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the XML root are not applied, and the row gets
        // the default params from the LayoutManager.
        WorkViewHolder holder = new WorkViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_work, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final WorkViewHolder holder, int position) {
        holder.tvDesc.setText(mData.get(position).getServiceName());
        // Glide is bound to the application context App.sContext rather than mContext, so the
        // image load is not tied to an Activity's lifecycle.
        Glide.with(App.sContext).load(mData.get(position).getServiceImg()).into(holder.ivIcon);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/WorkAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/WorkAdapter$1#onClick", null);
                // A click can arrive after the row was removed; for NO_POSITION the handler closes
                // the trace span before the early return, so the span is closed on every path.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                int level = mData.get(holder.getAdapterPosition()).getLevel();
                String url = mData.get(holder.getAdapterPosition()).getUrl();
                int status = mData.get(holder.getAdapterPosition()).getStatus();
                int type = mData.get(holder.getAdapterPosition()).getType();
                int serviceId = mData.get(holder.getAdapterPosition()).getServiceId();
                // Set before openUrl so that the call can read the title from the static field.
                OpenUrlUtil.mTitle = mData.get(holder.getAdapterPosition()).getServiceName();
                OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public static class WorkViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvDesc;
        private LinearLayout ll;

        public WorkViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            ll = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }

}

/*
 * Binds exhibition services to rows inflated from dtview_h1_item, each showing the service name
 * and an image that gets a color filter chosen from its status. The list and Context are fixed at
 * construction. Tapping a row copies the service name into OpenUrlUtil's shared static name and
 * title fields, then opens the service URL with its level, type, status and id.
 */
package com.midanor.dtview.adapter;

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
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;

import java.util.List;

public class ExhibitionH2PlusAdapter extends RecyclerView.Adapter<ExhibitionH2PlusAdapter.ViewHolder> {

    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private Context mContext;

    public ExhibitionH2PlusAdapter(List<ServiceInfo.DataBean.ExhibitionServiceBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dtview_h1_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind installs a new listener that captures this bean, replacing the one left from
        // the holder's previous item, so a recycled row always opens its current service.
        final ServiceInfo.DataBean.ExhibitionServiceBean info = mData.get(position);
        holder.tvService.setText(info.getServiceName());
        // The status filter is set on the view before Glide loads the service image into it.
        ColorFilterUtil.setImageViewColorFilter(holder.ivService, info.getStatus());
        Glide.with(mContext).load(info.getServiceImg()).into(holder.ivService);

        holder.llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click reporting and trace entry come first and exitMethod comes last, so they
                // bracket the URL opening.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/adapter/ExhibitionH2PlusAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/adapter/ExhibitionH2PlusAdapter$1#onClick", null);
                OpenUrlUtil.mName = info.getServiceName();
                OpenUrlUtil.mTitle = info.getServiceName();
                OpenUrlUtil.openUrl(mContext, info.getUrl(),
                        info.getLevel(), info.getType(),
                        info.getStatus(), info.getServiceId());
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data yields zero rows.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvService;
        LinearLayout llService;

        public ViewHolder(View itemView) {
            super(itemView);
            ivService = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvService = (TextView) itemView.findViewById(R.id.tv_intro);
            llService = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }
}

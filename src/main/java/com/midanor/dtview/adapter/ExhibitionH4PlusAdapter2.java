/*
 * Shows ExhibitionInfo entries as square cells a quarter of the screen wide, each with the service
 * name and an image filtered by status, and opens the service URL when a cell is tapped. There is
 * no tag badge or login-dependent state; the only state is the list and Context given to the
 * constructor.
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
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtview.R;

import java.util.List;

public class ExhibitionH4PlusAdapter2 extends RecyclerView.Adapter<ExhibitionH4PlusAdapter2.ViewHolder> {

    private List<ExhibitionInfo.DataBean> mData;
    private Context mContext;

    public ExhibitionH4PlusAdapter2(List<ExhibitionInfo.DataBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dtview_v1_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ExhibitionInfo.DataBean info = mData.get(position);
        // Both sides use Tools.getScreenWidth() / 4 with integer division, so a 1081 px screen
        // gives 270 px cells and drops the remainder.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.getScreenWidth() / 4, Tools.getScreenWidth() / 4);
        holder.itemView.setLayoutParams(layoutParams);

        holder.tvService.setText(info.getServiceName());
        ColorFilterUtil.setImageViewColorFilter(holder.ivService, info.getStatus());

        Glide.with(mContext).load(info.getServiceImg()).into(holder.ivService);

        // Each bind sets a fresh listener that captures this row's bean, so a recycled holder
        // opens the URL of its current item.
        holder.llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/adapter/ExhibitionH4PlusAdapter2$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/adapter/ExhibitionH4PlusAdapter2$1#onClick", null);
                // Both static fields on OpenUrlUtil are overwritten with this item's name on every
                // tap, so they hold the values from the most recent tap.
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
        // A null list counts as zero cells.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvService;
        LinearLayout llService;

        /**
         * The view lookups run once per holder, so later binds only touch the cached views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivService = (ImageView) itemView.findViewById(R.id.iv_service);
            tvService = (TextView) itemView.findViewById(R.id.tv_service);
            llService = (LinearLayout) itemView.findViewById(R.id.ll_service);
        }
    }
}

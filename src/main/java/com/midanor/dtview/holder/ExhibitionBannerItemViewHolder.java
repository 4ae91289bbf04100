/*
 * Binds one exhibition service to a single banner page. createView inflates the page layout and
 * keeps its ImageView. updateView then uses Glide to load the service image into that view with a
 * rounded-corner transform, and sets a click that opens the service's URL. createView must run
 * before updateView, because ivBanner is only assigned there.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.dtview.R;
import com.midanor.dtview.utils.GlideRoundTransform;

/**
 * @desc banner栏每个item对应的holder
 */
public class ExhibitionBannerItemViewHolder implements BannerHolder<ServiceInfo.DataBean.ExhibitionServiceBean> {

    private ImageView ivBanner;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_exhibition_banner_item, null);
        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        return view;
    }

    @Override
    public void updateView(final Context context, int position, final ServiceInfo.DataBean.ExhibitionServiceBean data) {

        Glide.with(context).load(data.getServiceImg()).transform(new GlideRoundTransform(context, 3)).into(ivBanner);
        // A new listener replaces the previous one on each update, so a reused page opens the item
        // it showed last.
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionBannerItemViewHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionBannerItemViewHolder$1#onClick", null);
                // Both static fields get the service name before openUrl is called with the item's
                // url, level, type, status and id.
                OpenUrlUtil.mName = data.getServiceName();
                OpenUrlUtil.mTitle = data.getServiceName();
                OpenUrlUtil.openUrl(context, data.getUrl(), data.getLevel(), data.getType(),data.getStatus(),data.getServiceId());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

/*
 * Builds gallery-style banner pages. createView inflates the gallery item layout and keeps its
 * image view and context. updateView loads the entry's image through Glide with a
 * GlideRoundTransform built with 3, then sets a click that opens the entry URL via OpenUrlUtil.
 * updateView relies on the view created by createView.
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
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.dtview.R;
import com.midanor.dtview.utils.GlideRoundTransform;

public class HeaderGalleryBannerItemViewHolder implements BannerHolder<BannerInfo.DataBean> {

    private ImageView ivBanner;
    private Context mContext;
    /**
     * Keeps the inflating context for later clicks; inflation passes a null parent, so the layout
     * is not attached here.
     */
    @Override
    public View createView(Context context) {
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_header_gallery_banner_item, null);
        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        return view;
    }

    @Override
    public void updateView(Context context, int position, final BannerInfo.DataBean data) {
        // Each call replaces the click listener, so a reused page opens the entry it was last
        // bound to.
        Glide.with(context).load(data.getImgUrl()).transform(new GlideRoundTransform(context, 3)).into(ivBanner);
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to the monitoring agent and traced between enterMethod and
                // exitMethod; both static title fields are filled from the content title before
                // openUrl.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/HeaderGalleryBannerItemViewHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/HeaderGalleryBannerItemViewHolder$1#onClick", null);
                OpenUrlUtil.mName = data.getContentTitle();
                OpenUrlUtil.mTitle =data.getContentTitle();
                OpenUrlUtil.openUrl(mContext, data.getUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

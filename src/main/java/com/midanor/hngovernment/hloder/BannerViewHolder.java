/*
 * Builds and fills one image page of a banner carousel. createView inflates the page layout and
 * keeps both its ImageView and the Context it was given. updateView loads the item's image with
 * Glide and sets a click listener that opens the item's URL. updateView reads fields that only
 * createView sets, so createView must run first on the same instance.
 */
package com.midanor.hngovernment.hloder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.hngovernment.R;

public class BannerViewHolder implements BannerHolder<BannerInfo.DataBean> {

    private ImageView ivBanner;
    private Context mContext;
    @Override
    public View createView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        return view;
    }

    @Override
    public void updateView(Context context, int position, final BannerInfo.DataBean data) {
        // Glide is bound to the application-wide App.sContext rather than the context argument,
        // and the default banner drawable shows until the image arrives.
        Glide.with(App.sContext).load(data.getImgUrl()).placeholder(R.drawable.img_banner_default).into(ivBanner);
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/BannerViewHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/BannerViewHolder$1#onClick", null);
                // Both static OpenUrlUtil fields get the content title before openUrl runs, and
                // they keep that value until the next caller overwrites them.
                OpenUrlUtil.mName = data.getContentTitle();
                OpenUrlUtil.mTitle = data.getContentTitle();
                OpenUrlUtil.openUrl(mContext, data.getUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

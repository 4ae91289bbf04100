/*
 * Supplies the banner library with a page view for each banner entry. createView inflates the page
 * layout and keeps the image view and context; updateView then loads the entry's image into that
 * view with Glide and attaches a click that opens the entry's URL. createView must run before
 * updateView, because updateView uses the image view that createView finds.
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

public class HeaderBannerItemViewHolder implements BannerHolder<BannerInfo.DataBean> {

    private ImageView ivBanner;
    /**
     * Context from createView; the click handler uses it rather than the context passed to
     * updateView.
     */
    private Context mContext;

    @Override
    public View createView(Context context) {
        mContext=context;
        // A null parent is passed, so the inflated layout is not attached to anything here.
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_header_banner_item, null);
        ivBanner = view.findViewById(R.id.iv_banner);
        return view;
    }

    @Override
    public void updateView(Context context, int position, final BannerInfo.DataBean data) {
        Glide.with(context).load(data.getImgUrl()).into(ivBanner);
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/HeaderBannerItemViewHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/HeaderBannerItemViewHolder$1#onClick", null);
                // Both static OpenUrlUtil fields take the content title before openUrl is called,
                // so the call sees this entry's title.
                OpenUrlUtil.mName=data.getContentTitle();
                OpenUrlUtil.mTitle =data.getContentTitle();
                OpenUrlUtil.openUrl(mContext,data.getUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

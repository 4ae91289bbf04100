/*
 * Follows the same page flow as the other gallery banner holder, but is bound to BannerInfo2
 * content-list entries and builds its GlideRoundTransform with 5 instead of 3. createView inflates
 * the shared gallery item layout and keeps the image view and context; updateView loads the image
 * and sets the click that opens the entry URL.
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
import com.midanor.dtdataengine.bean.BannerInfo2;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.dtview.R;
import com.midanor.dtview.utils.GlideRoundTransform;

public class HeaderGalleryBannerItemViewHolder2 implements BannerHolder<BannerInfo2.DataBean.BannerContentListBean> {
    private ImageView ivBanner;
    private Context mContext;
    @Override
    public View createView(Context context) {
        // Context kept here is the one the click handler passes to openUrl, not the one given to
        // updateView.
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_header_gallery_banner_item, null);
        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        return view;
    }

    @Override
    public void updateView(Context context, int position, final BannerInfo2.DataBean.BannerContentListBean data) {
        // Each updateView replaces the click listener, so a reused page opens the entry it was
        // last bound to.
        Glide.with(context).load(data.getImgUrl()).transform(new GlideRoundTransform(context, 5)).into(ivBanner);
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/HeaderGalleryBannerItemViewHolder2$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/HeaderGalleryBannerItemViewHolder2$1#onClick", null);
                // mName and mTitle are static, so they are set just before openUrl to carry this
                // entry's title into the call.
                OpenUrlUtil.mName = data.getContentTitle();
                OpenUrlUtil.mTitle =data.getContentTitle();
                OpenUrlUtil.openUrl(mContext, data.getUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

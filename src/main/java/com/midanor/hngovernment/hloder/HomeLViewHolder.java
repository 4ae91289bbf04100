/*
 * Binds a home-screen row to a ServiceInfo.DataBean: a header with an icon and the exhibition
 * name, and two image tiles (left and right). The constructor finds the views once and sizes the
 * tile row. initData, called on each bind, fills the left tile from service index 0 and the right
 * tile from index 1. Glide loads each tile image into a target held in a field. Both targets are
 * cancelled at the start of every bind that has a service list, before any new load starts, and
 * tiles without a matching service are blanked and made non-clickable.
 */
package com.midanor.hngovernment.hloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

public class HomeLViewHolder extends RecyclerView.ViewHolder{

    private LinearLayout mLlItemHeader;
    private ImageView mIvIcon;
    private TextView mTvCenter;
    private TextView mTvMore;
    private View mVLeft;
    private View mVRight;
    private LinearLayout mLlItem;
    private LinearLayout mLlLeft;
    private TextView mTvLeft;
    private TextView mTvLeftIntro;
    private LinearLayout mLLRight;
    private TextView mTvRight;
    private TextView mTvRightIntro;
    /**
     * The Glide target of the latest image request for each tile, kept so the next bind can cancel
     * it; each is null before its first request.
     */
    private SimpleTarget<Bitmap> mLeftTarget;
    private SimpleTarget<Bitmap> mRightTarget;

    public HomeLViewHolder(View itemView) {
        super(itemView);
        mVLeft = itemView.findViewById(R.id.v_left);
        mVRight = itemView.findViewById(R.id.v_right);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
        mTvCenter = (TextView) itemView.findViewById(R.id.tv_center);
        mLlItemHeader = (LinearLayout) itemView.findViewById(R.id.ll_itemHeader);

        mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        mLlLeft = (LinearLayout) itemView.findViewById(R.id.ll_left);
        mTvLeft = (TextView) itemView.findViewById(R.id.tv_left);
        mTvLeftIntro = (TextView) itemView.findViewById(R.id.tv_leftIntro);
        mLLRight = (LinearLayout) itemView.findViewById(R.id.ll_right);
        mTvRight = (TextView) itemView.findViewById(R.id.tv_right);
        mTvRightIntro = (TextView) itemView.findViewById(R.id.tv_rightIntro);
        // Row width equals the screen width and its height is 0.4 of that, cut to int; a 720 px
        // wide screen gives a 720 by 288 row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.getScreenWidth(),
                (int)(Tools.getScreenWidth()*0.4));
        mLlItem.setLayoutParams(params);
    }



    /**
     * Only the parts whose data is non-null are updated: a null exhibition name skips the header,
     * and a null service list skips both tiles. The callbacks created here capture dataBean and
     * context and use them when they fire.
     */
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context){
        if (dataBean.getExhibitionName() != null) {
            mTvCenter.setText(dataBean.getExhibitionName());
            ColorFilterUtil.greyImage(mIvIcon);
            Glide.with(App.sInstance).load(dataBean.getExhibitionImg()).into(mIvIcon);
        }

        if (dataBean.getExhibitionService() != null) {
            // Both previous requests are cancelled together, before either branch runs, so a
            // bitmap loaded for an earlier row cannot reach a tile afterwards; the blanking
            // branches below do not clear targets again.
            if (mLeftTarget != null) { Glide.clear(mLeftTarget); }
            if (mRightTarget != null) { Glide.clear(mRightTarget); }
            // With one service, only the left tile is filled and the right one is blanked; with
            // two or more, both are filled, and services past index 1 are not shown.
            if (dataBean.getExhibitionService().size()>0) {

                mLeftTarget = Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(0).getServiceImg())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlLeft.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlLeft,dataBean.getExhibitionService().get(0).getStatus());
                    }
                });

                // Attaching a listener makes the tile clickable again if an earlier bind with
                // fewer services disabled its clicks.
                mLlLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Click reporting and tracing wrap the handler; exitMethod closes the
                        // trace after openUrl returns.
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeLViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeLViewHolder$2#onClick", null);
                        int level = dataBean.getExhibitionService().get(0).getLevel();
                        String url = dataBean.getExhibitionService().get(0).getUrl();
                        int status = dataBean.getExhibitionService().get(0).getStatus();
                        int type = dataBean.getExhibitionService().get(0).getType();
                        int serviceId = dataBean.getExhibitionService().get(0).getServiceId();
                        // The static title is written just before openUrl, so that call sees this
                        // service's name.
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvLeft.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvLeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
            }else{
                // With no service at index 0, the tile's background, its clicks and both texts are
                // cleared.
                mLlLeft.setBackgroundDrawable(null);
                mLlLeft.setClickable(false);
                mTvLeft.setText("");
                mTvLeftIntro.setText("");
            }
            if (dataBean.getExhibitionService().size()>1) {

                // The right tile follows the same steps, using list index 1.
                mRightTarget = Glide.with(App.sInstance)
                        .load(dataBean.getExhibitionService().get(1).getServiceImg())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLLRight.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLLRight,dataBean.getExhibitionService().get(1).getStatus());
                    }
                });

                mLLRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeLViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeLViewHolder$4#onClick", null);
                        int level = dataBean.getExhibitionService().get(1).getLevel();
                        String url = dataBean.getExhibitionService().get(1).getUrl();
                        int status = dataBean.getExhibitionService().get(1).getStatus();
                        int type = dataBean.getExhibitionService().get(1).getType();
                        int serviceId = dataBean.getExhibitionService().get(1).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(1).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvRight.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvRightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
            }else{
                // With fewer than two services, the right tile is reset the same way as an empty
                // left tile.
                mLLRight.setBackgroundDrawable(null);
                mLLRight.setClickable(false);
                mTvRight.setText("");
                mTvRightIntro.setText("");
            }
        }
    }
}

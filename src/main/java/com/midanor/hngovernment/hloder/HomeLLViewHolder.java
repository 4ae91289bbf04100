/*
 * Binds one home-screen row to a ServiceInfo.DataBean: a header with an icon and the exhibition
 * name, and three image tiles (left, center and right). The constructor looks up the views once
 * and sizes the tile row. initData is then called on every bind and fills tile i from element i of
 * the exhibition service list, loading its image with Glide into a target kept in a field. Before
 * each new load, clearTile drops the tile background and cancels the previous target, so a
 * recycled holder does not show a bitmap requested for an earlier row. Tiles beyond the list size
 * are blanked and made non-clickable.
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

public class HomeLLViewHolder extends RecyclerView.ViewHolder{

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
    private LinearLayout mLlCenter;
    private TextView mTvCenterName;
    private TextView mTvCenterIntro;
    private LinearLayout mLLRight;
    private TextView mTvRight;
    private TextView mTvRightIntro;
    /**
     * The last Glide target requested for each tile, kept so that the next bind can cancel a load
     * still in flight through clearTile. Each is null until its tile first receives an image
     * request.
     */
    private SimpleTarget<Bitmap> mLeftTarget;
    private SimpleTarget<Bitmap> mCenterTarget;
    private SimpleTarget<Bitmap> mRightTarget;

    public HomeLLViewHolder(View itemView) {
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
        mLlCenter = (LinearLayout) itemView.findViewById(R.id.ll_center);
        mTvCenterName = (TextView) itemView.findViewById(R.id.tv_centerName);
        mTvCenterIntro = (TextView) itemView.findViewById(R.id.tv_centerIntro);
        mLLRight = (LinearLayout) itemView.findViewById(R.id.ll_right);
        mTvRight = (TextView) itemView.findViewById(R.id.tv_right);
        mTvRightIntro = (TextView) itemView.findViewById(R.id.tv_rightIntro);
        // The tile row is as wide as the screen and 0.4 of that high, truncated to int; on a 1080
        // px wide screen that gives a 1080 by 432 row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.getScreenWidth(),
                (int)(Tools.getScreenWidth()*0.4));
        mLlItem.setLayoutParams(params);
    }



    /**
     * Called again each time RecyclerView rebinds this holder. The header and the tiles are
     * updated independently: a null exhibition name skips the header, and a null service list
     * skips all three tiles. The callbacks created below capture dataBean and context, so they
     * read this binding's data when they fire later.
     */
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context){
        if (dataBean.getExhibitionName() != null) {
            mTvCenter.setText(dataBean.getExhibitionName());
            // The grey filter is applied to the icon view before Glide loads the exhibition image
            // into it.
            ColorFilterUtil.greyImage(mIvIcon);
            Glide.with(App.sInstance).load(dataBean.getExhibitionImg()).into(mIvIcon);
        }

        if (dataBean.getExhibitionService() != null) {
            // Tile positions map to list indexes 0, 1 and 2; with a list of two services the left
            // and center tiles are filled and the right one is blanked.
            if (dataBean.getExhibitionService().size()>0) {

                // Cancelling the previous target first stops a bitmap requested by an earlier
                // binding from arriving after this one and overwriting the tile.
                clearTile(mLlLeft, mLeftTarget);
                mLeftTarget = Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(0).getServiceImg())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlLeft.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlLeft,dataBean.getExhibitionService().get(0).getStatus());
                    }
                });

                // Setting a listener also makes the tile clickable again after an earlier bind
                // with a shorter list turned its clicks off.
                mLlLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is reported to the monitoring agent and a trace is opened
                        // around the handler; exitMethod closes it after the URL has been opened.
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeLLViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeLLViewHolder$2#onClick", null);
                        int level = dataBean.getExhibitionService().get(0).getLevel();
                        String url = dataBean.getExhibitionService().get(0).getUrl();
                        int status = dataBean.getExhibitionService().get(0).getStatus();
                        int type = dataBean.getExhibitionService().get(0).getType();
                        int serviceId = dataBean.getExhibitionService().get(0).getServiceId();
                        // The static title is assigned just before openUrl runs, so it holds this
                        // service's name for that call; every tile handler in both holders writes
                        // the same field.
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvLeft.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvLeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
            }else{
                // With no service at this index, the tile loses its image, its pending load and
                // its clicks, and both texts are emptied, so the image and text shown for an
                // earlier row are removed.
                mLlLeft.setBackgroundDrawable(null);
                clearTile(mLlLeft, mLeftTarget);
                mLlLeft.setClickable(false);
                mTvLeft.setText("");
                mTvLeftIntro.setText("");
            }
            if (dataBean.getExhibitionService().size()>1) {
                // Same sequence as the left tile, using list index 1.
                clearTile(mLlCenter, mCenterTarget);
                mCenterTarget = Glide.with(App.sInstance)
                        .load(dataBean.getExhibitionService().get(1).getServiceImg())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlCenter.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlCenter,dataBean.getExhibitionService().get(1).getStatus());
                    }
                });

                mLlCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeLLViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeLLViewHolder$4#onClick", null);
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

                mTvCenterName.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvCenterIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
            }else{
                // The center tile is reset the same way as the left one when the list holds fewer
                // than two services.
                mLlCenter.setBackgroundDrawable(null);
                clearTile(mLlCenter, mCenterTarget);
                mLlCenter.setClickable(false);
                mTvCenterName.setText("");
                mTvCenterIntro.setText("");
            }
            // Same sequence again for the right tile, using list index 2; this branch needs a list
            // of at least three services.
            if (dataBean.getExhibitionService().size()>2) {

                clearTile(mLLRight, mRightTarget);
                mRightTarget = Glide.with(App.sInstance)
                        .load(dataBean.getExhibitionService().get(2).getServiceImg())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLLRight.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLLRight,dataBean.getExhibitionService().get(2).getStatus());
                    }
                });

                mLLRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeLLViewHolder$6", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeLLViewHolder$6#onClick", null);
                        int level = dataBean.getExhibitionService().get(2).getLevel();
                        String url = dataBean.getExhibitionService().get(2).getUrl();
                        int status = dataBean.getExhibitionService().get(2).getStatus();
                        int type = dataBean.getExhibitionService().get(2).getType();
                        int serviceId = dataBean.getExhibitionService().get(2).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(2).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvRight.setText(dataBean.getExhibitionService().get(2).getServiceName());
                mTvRightIntro.setText(dataBean.getExhibitionService().get(2).getIntro());
            }else{
                mLLRight.setBackgroundDrawable(null);
                clearTile(mLLRight, mRightTarget);
                mLLRight.setClickable(false);
                mTvRight.setText("");
                mTvRightIntro.setText("");
            }
        }
    }

    /**
     * Shared reset step for a tile: it removes the background drawable and, when a target exists,
     * has Glide cancel that request and release what it loaded, so its callback no longer fires
     * for this holder.
     */
    private static void clearTile(View tile, SimpleTarget<Bitmap> target) {
        tile.setBackgroundDrawable(null);
        if (target != null) {
            Glide.clear(target);
        }
    }
}

/*
 * Binds one home-screen list row: a header with an icon and name, then a row of three tiles (left,
 * upper right, lower right) built from the first three entries of the item's exhibition service
 * list. The constructor looks up the views once and sizes the tile row, and the adapter then calls
 * initData on each bind. Each filled tile gets its name and intro text and a background bitmap
 * loaded by Glide. Its click opens that service through OpenUrlUtil. mBoundBean ties late image
 * callbacks to the bind that started them, so a recycled holder does not show a previous item's
 * images.
 */
package com.midanor.hngovernment.hloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

public class HomeTLeftViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout mLlItemHeader;
    private View mVLeft;
    private ImageView mIvIcon;
    private TextView mTvCenter;
    private View mVRight;
    private TextView mTvMore;
    private LinearLayout mLlItem;
    /**
     * Tile for entry 0 of the service list; mLlUpperRight and mLlLowerRight hold entries 1 and 2
     * in the same way.
     */
    private LinearLayout mLlLeft;
    private TextView mTvLeft;
    private TextView mTvLeftIntro;
    private LinearLayout mLlUpperRight;
    private TextView mTvUpperRight;
    private TextView mTvUpperRightIntro;
    private LinearLayout mLlLowerRight;
    private TextView mTvLowerRight;
    private TextView mTvLowerRightIntro;
    // The item most recently passed to initData; image callbacks for any other item are ignored.
    private ServiceInfo.DataBean mBoundBean;

    public HomeTLeftViewHolder(View itemView) {
        super(itemView);
        mLlItemHeader = (LinearLayout) itemView.findViewById(R.id.ll_itemHeader);
        mVLeft = itemView.findViewById(R.id.v_left);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvCenter = (TextView) itemView.findViewById(R.id.tv_center);
        mVRight = itemView.findViewById(R.id.v_right);
        mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
        mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        mLlLeft = (LinearLayout) itemView.findViewById(R.id.ll_left);
        mTvLeft = (TextView) itemView.findViewById(R.id.tv_left);
        mTvLeftIntro = (TextView) itemView.findViewById(R.id.tv_leftIntro);
        mLlUpperRight = (LinearLayout) itemView.findViewById(R.id.ll_upperRight);
        mTvUpperRight = (TextView) itemView.findViewById(R.id.tv_upperRight);
        mTvUpperRightIntro = (TextView) itemView.findViewById(R.id.tv_upperRightIntro);
        mLlLowerRight = (LinearLayout) itemView.findViewById(R.id.ll_lowerRight);
        mTvLowerRight = (TextView) itemView.findViewById(R.id.tv_lowerRight);
        mTvLowerRightIntro = (TextView) itemView.findViewById(R.id.tv_lowerRightIntro);
        // The tile row is full screen width and 40% of it tall, truncated by the int cast, e.g.
        // 1081 px wide gives 432 px (from 432.4).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.getScreenWidth(),
                (int) (Tools.getScreenWidth() * 0.4));
        mLlItem.setLayoutParams(layoutParams);
    }

    /**
     * Fills the holder for one item and may be called again for another item when the holder is
     * recycled. Tiles whose list index exists are filled, and the rest are cleared. Image loads
     * finish later on Glide's callbacks, so only the text and listeners are in place when this
     * returns.
     */
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context) {
        // Stored before any Glide request starts so that every callback created below compares
        // against this bind.
        mBoundBean = dataBean;
        if (dataBean.getExhibitionName() != null) {
            mTvCenter.setText(dataBean.getExhibitionName());
            // ColorFilterUtil.greyImage runs on the icon view before the new image is requested,
            // so it takes effect whatever the icon held from an earlier bind.
            ColorFilterUtil.greyImage(mIvIcon);
            Glide.with(context).load(dataBean.getExhibitionImg()).into(mIvIcon);
        }
        if (dataBean.getExhibitionService() != null) {
            // The size checks pick the tiles: a list of 2 fills left and upper right and clears
            // lower right, and an empty list clears all three.
            if (dataBean.getExhibitionService().size() > 0) {
                Glide.with(context).load(dataBean.getExhibitionService().get(0).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Identity comparison: if the holder was rebound to another bean before
                        // this bitmap arrived, the bitmap is dropped. This holds even if the new
                        // bean has equal contents.
                        if (mBoundBean != dataBean) {
                            return;
                        }
                        Drawable drawable= new BitmapDrawable(bitmap);
                        mLlLeft.setBackgroundDrawable(drawable);
                        // The entry's status decides the filter, which is applied only after the
                        // new background is set.
                        ColorFilterUtil.setViewColorFilter(mLlLeft,dataBean.getExhibitionService().get(0).getStatus());
                    }
                });
                mTvLeft.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvLeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
                // Setting a listener makes the view clickable again, which undoes
                // setClickable(false) from an earlier bind that had fewer entries.
                mLlLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeTLeftViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeTLeftViewHolder$2#onClick", null);
                        // The entry's fields are read when the click happens, through the dataBean
                        // captured at bind time, not copied at bind time.
                        int level = dataBean.getExhibitionService().get(0).getLevel();
                        String url =  dataBean.getExhibitionService().get(0).getUrl();
                        int status =  dataBean.getExhibitionService().get(0).getStatus();
                        int type =  dataBean.getExhibitionService().get(0).getType();
                        int serviceId= dataBean.getExhibitionService().get(0).getServiceId();
                        // The static title is assigned before openUrl, so anything that reads
                        // OpenUrlUtil.mTitle during that call sees this tile's name.
                        OpenUrlUtil.mTitle =  dataBean.getExhibitionService().get(0).getServiceName();
                        OpenUrlUtil.openUrl(context,url,level,type,status,serviceId);
                        // Reached only if openUrl returns normally, which closes the bracket
                        // opened by enterMethod.
                        UserTraceMachine.exitMethod();
                    }
                });
            } else {
                // Clears what a previous item may have left on this recycled tile. The old
                // listener stays attached, but the view is made unclickable.
                mLlLeft.setBackgroundDrawable(null);
                mLlLeft.setClickable(false);
                mTvLeft.setText("");
                mTvLeftIntro.setText("");
            }
            // Same steps as the left tile, using entry 1 for the upper right tile.
            if (dataBean.getExhibitionService().size() > 1) {
                Glide.with(context).load(dataBean.getExhibitionService().get(1).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Same stale-bind guard as the left tile.
                        if (mBoundBean != dataBean) {
                            return;
                        }
                       Drawable drawable= new BitmapDrawable(bitmap);
                        mLlUpperRight.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlUpperRight,dataBean.getExhibitionService().get(1).getStatus());
                    }
                });
                mTvUpperRight.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvUpperRightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
                mLlUpperRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeTLeftViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeTLeftViewHolder$4#onClick", null);
                        int level = dataBean.getExhibitionService().get(1).getLevel();
                        String url =  dataBean.getExhibitionService().get(1).getUrl();
                        int status =  dataBean.getExhibitionService().get(1).getStatus();
                        int type =  dataBean.getExhibitionService().get(1).getType();
                        int serviceId= dataBean.getExhibitionService().get(1).getServiceId();
                        OpenUrlUtil.mTitle =  dataBean.getExhibitionService().get(1).getServiceName();
                        OpenUrlUtil.openUrl(context,url,level,type,status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            } else {
                mLlUpperRight.setBackgroundDrawable(null);
                mLlUpperRight.setClickable(false);
                mTvUpperRight.setText("");
                mTvUpperRightIntro.setText("");
            }
            // Same steps again for the lower right tile, using entry 2. Entries after index 2 are
            // never shown.
            if (dataBean.getExhibitionService().size() > 2) {
                Glide.with(context).load(dataBean.getExhibitionService().get(2).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (mBoundBean != dataBean) {
                            return;
                        }
                        Drawable drawable= new BitmapDrawable(bitmap);
                        mLlLowerRight.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlLowerRight,dataBean.getExhibitionService().get(2).getStatus());

                    }
                });
                // A null name here clears the text. The intro
                // line is still always set.
                if (dataBean.getExhibitionService().get(2).getServiceName() != null) {
                    mTvLowerRight.setText(dataBean.getExhibitionService().get(2).getServiceName());
                } else {
                    mTvLowerRight.setText("");
                }
                // The intro is set even when the name above was null, so the intro line can show
                // under a blank title.
                mTvLowerRightIntro.setText(dataBean.getExhibitionService().get(2).getIntro());
                mLlLowerRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeTLeftViewHolder$6", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeTLeftViewHolder$6#onClick", null);
                        int level = dataBean.getExhibitionService().get(2).getLevel();
                        String url =  dataBean.getExhibitionService().get(2).getUrl();
                        int status =  dataBean.getExhibitionService().get(2).getStatus();
                        int type =  dataBean.getExhibitionService().get(2).getType();
                        int serviceId= dataBean.getExhibitionService().get(2).getServiceId();
                        OpenUrlUtil.mTitle =  dataBean.getExhibitionService().get(2).getServiceName();
                        OpenUrlUtil.openUrl(context,url,level,type,status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            } else {
                // Clears the lower right tile the same way as the others when the list has fewer
                // than three entries.
                mLlLowerRight.setBackgroundDrawable(null);
                mLlLowerRight.setClickable(false);
                mTvLowerRight.setText("");
                mTvLowerRightIntro.setText("");
            }
        }
    }
}

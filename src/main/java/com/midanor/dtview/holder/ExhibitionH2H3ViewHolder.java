/*
 * Fills a list row that shows up to five exhibition services: the first two go to the H2 pair of
 * tiles and the next three to the H3 row of left, center and right tiles. The constructor looks up
 * every tile and its texts once. initData runs on each bind: it first hands the five stored Glide
 * targets to cancelLoad. Then, for each slot, it either starts a bitmap load into the tile
 * background and sets a click listener and texts, or blanks the tile when the list is too short.
 * The five target fields are the state kept from one bind to the next.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;

/**
 * @desc 存放h2、h3标签下的现实服务的viewholder
 */
public class ExhibitionH2H3ViewHolder extends BaseExhibitionViewHolder {
    /**
     * Each slot is a LinearLayout tile whose background shows the service image, with a name and
     * an intro TextView inside; the H2 slots take list indexes 0 and 1.
     */
    private LinearLayout mLlH2Left;
    private TextView mTvH2LeftName;
    private TextView mTvH2LeftIntro;
    private LinearLayout mLlH2Right;
    private TextView mTvH2RightName;
    private TextView mTvH2RightIntro;

    /**
     * The H3 slots take list indexes 2, 3 and 4; a service at index 5 or later is never shown.
     */
    private LinearLayout mLlH3Left;
    private TextView mTvH3LeftName;
    private TextView mTvH3LeftIntro;
    private LinearLayout mLlH3Center;
    private TextView mTvH3CenterName;
    private TextView mTvH3CenterIntro;
    private LinearLayout mLlH3Right;
    private TextView mTvH3RightName;
    private TextView mTvH3RightIntro;

    /**
     * These hold the bitmap requests from the last bind, one per tile, so the next initData can
     * pass them to cancelLoad. A field is only reassigned when its slot is filled, so an empty
     * slot keeps its older target; on the first bind all five are null.
     */
    private SimpleTarget<Bitmap> mH2LeftTarget;
    private SimpleTarget<Bitmap> mH2RightTarget;
    private SimpleTarget<Bitmap> mH3LeftTarget;
    private SimpleTarget<Bitmap> mH3CenterTarget;
    private SimpleTarget<Bitmap> mH3RightTarget;

    /**
     * All view lookups happen here once per holder, so initData only sets content; each id must
     * exist in the item layout or its field is null.
     */
    public ExhibitionH2H3ViewHolder(View itemView) {
        super(itemView);
        mLlH2Left = (LinearLayout) itemView.findViewById(R.id.ll_h2_left);
        mTvH2LeftName = (TextView) itemView.findViewById(R.id.tv_h2_left);
        mTvH2LeftIntro = (TextView) itemView.findViewById(R.id.tv_h2_left_intro);
        mLlH2Right = (LinearLayout) itemView.findViewById(R.id.ll_h2_right);
        mTvH2RightName = (TextView) itemView.findViewById(R.id.tv_h2_right);
        mTvH2RightIntro = (TextView) itemView.findViewById(R.id.tv_h2_right_intro);

        mLlH3Left = (LinearLayout) itemView.findViewById(R.id.ll_h3_left);
        mTvH3LeftName = (TextView) itemView.findViewById(R.id.tv_h3_left);
        mTvH3LeftIntro = (TextView) itemView.findViewById(R.id.tv_h3_left_intro);
        mLlH3Center = (LinearLayout) itemView.findViewById(R.id.ll_h3_center);
        mTvH3CenterName = (TextView) itemView.findViewById(R.id.tv_h3_center);
        mTvH3CenterIntro = (TextView) itemView.findViewById(R.id.tv_h3_center_intro);
        mLlH3Right = (LinearLayout) itemView.findViewById(R.id.ll_h3_right);
        mTvH3RightName = (TextView) itemView.findViewById(R.id.tv_h3_right);
        mTvH3RightIntro = (TextView) itemView.findViewById(R.id.tv_h3_right_intro);
    }

    /**
     * 为界面设置数据填充
     *
     */
    @Override
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context) {

        // When the list is null every slot is cleared and made unclickable before returning.
        super.initData(dataBean, context);
        // The earlier targets are handed over before the null check, so they are passed on even
        // when this bind clears every slot.
        cancelLoad(mH2LeftTarget);
        cancelLoad(mH2RightTarget);
        cancelLoad(mH3LeftTarget);
        cancelLoad(mH3CenterTarget);
        cancelLoad(mH3RightTarget);
        if (dataBean.getExhibitionService() == null) {
            clearSlot(mLlH2Left, mTvH2LeftName, mTvH2LeftIntro);
            clearSlot(mLlH2Right, mTvH2RightName, mTvH2RightIntro);
            clearSlot(mLlH3Left, mTvH3LeftName, mTvH3LeftIntro);
            clearSlot(mLlH3Center, mTvH3CenterName, mTvH3CenterIntro);
            clearSlot(mLlH3Right, mTvH3RightName, mTvH3RightIntro);
            return;
        }
        //对应现实服务的第一个item
        if (dataBean.getExhibitionService().size() > 0) {
            // The returned target is stored in the field so the next bind can pass it to
            // cancelLoad; asBitmap makes Glide hand a Bitmap to onResourceReady rather than set an
            // ImageView itself.
            mH2LeftTarget = Glide.with(context)
                    .load(dataBean.getExhibitionService().get(0).getServiceImg())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap is wrapped as a drawable and set as the tile background. It is
                    // then tinted through ColorFilterUtil by the status of the same item. This
                    // runs whenever the load delivers its result.
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    mLlH2Left.setBackgroundDrawable(drawable);
                    ColorFilterUtil.setViewColorFilter(mLlH2Left, dataBean.getExhibitionService().get(0).getStatus());
                }
            });
            // The listener reads the item from dataBean at click time, not from copies taken at
            // bind time, so it sees what the captured list holds when tapped. Setting a listener
            // also makes the tile clickable again after an earlier bind disabled it.
            mLlH2Left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is reported to ClickViewStateMonitor first, then the
                    // handling is wrapped in UserTraceMachine enterMethod and exitMethod under a
                    // label naming this listener class.
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$2", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$2#onClick", null);
                    // Level, url, status, type and id are read one by one from index 0. After the
                    // url, openUrl takes them in the order level, type, status, id, which differs
                    // from the order they are read.
                    int level = dataBean.getExhibitionService().get(0).getLevel();
                    String url = dataBean.getExhibitionService().get(0).getUrl();
                    int status = dataBean.getExhibitionService().get(0).getStatus();
                    int type = dataBean.getExhibitionService().get(0).getType();
                    int serviceId = dataBean.getExhibitionService().get(0).getServiceId();
                    // Only the static title is set here, unlike the banner holder, which also sets
                    // mName. It is written just before openUrl so it holds this tile's name when
                    // that call runs.
                    OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                    OpenUrlUtil.openUrl(context, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            mTvH2LeftName.setText(dataBean.getExhibitionService().get(0).getServiceName());
            mTvH2LeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
        } else {
            // With too few items, the tile loses its background and click state and both texts are
            // emptied, so a recycled row shows nothing left over from a longer list. Its stored
            // target field is left as it was.
            mLlH2Left.setBackgroundDrawable(null);
            mLlH2Left.setClickable(false);
            mTvH2LeftName.setText("");
            mTvH2LeftIntro.setText("");
        }

        // Same steps as the first slot, for index 1 into the H2 right tile. The size test is
        // strictly greater, so a list of two fills both H2 tiles and blanks the whole H3 row.
        if (dataBean.getExhibitionService().size() > 1) {
            //对应现实服务的第二个item
            mH2RightTarget = Glide.with(context)
                    .load(dataBean.getExhibitionService().get(1).getServiceImg())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    mLlH2Right.setBackgroundDrawable(drawable);
                    ColorFilterUtil.setViewColorFilter(mLlH2Right, dataBean.getExhibitionService().get(1).getStatus());
                }
            });
            // This listener follows the same pattern with index 1. Each bind replaces it, so a
            // tapped tile opens the item from the latest bind.
            mLlH2Right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$4", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$4#onClick", null);
                    int level = dataBean.getExhibitionService().get(1).getLevel();
                    String url = dataBean.getExhibitionService().get(1).getUrl();
                    int status = dataBean.getExhibitionService().get(1).getStatus();
                    int type = dataBean.getExhibitionService().get(1).getType();
                    int serviceId = dataBean.getExhibitionService().get(1).getServiceId();
                    OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(1).getServiceName();
                    OpenUrlUtil.openUrl(context, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            mTvH2RightName.setText(dataBean.getExhibitionService().get(1).getServiceName());
            mTvH2RightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
        } else {
            mLlH2Right.setBackgroundDrawable(null);
            mLlH2Right.setClickable(false);
            mTvH2RightName.setText("");
            mTvH2RightIntro.setText("");
        }

        // Index 2 starts the H3 row in the left tile and needs at least three items.
        if (dataBean.getExhibitionService().size() > 2) {
            //对应现实服务的第三个item
            mH3LeftTarget = Glide.with(context)
                    .load(dataBean.getExhibitionService().get(2).getServiceImg())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    mLlH3Left.setBackgroundDrawable(drawable);
                    ColorFilterUtil.setViewColorFilter(mLlH3Left, dataBean.getExhibitionService().get(2).getStatus());
                }
            });
            mLlH3Left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$6", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$6#onClick", null);
                    int level = dataBean.getExhibitionService().get(2).getLevel();
                    String url = dataBean.getExhibitionService().get(2).getUrl();
                    int status = dataBean.getExhibitionService().get(2).getStatus();
                    int type = dataBean.getExhibitionService().get(2).getType();
                    int serviceId = dataBean.getExhibitionService().get(2).getServiceId();
                    OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(2).getServiceName();
                    OpenUrlUtil.openUrl(context, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            mTvH3LeftName.setText(dataBean.getExhibitionService().get(2).getServiceName());
            mTvH3LeftIntro.setText(dataBean.getExhibitionService().get(2).getIntro());
        } else {
            mLlH3Left.setBackgroundDrawable(null);
            mLlH3Left.setClickable(false);
            mTvH3LeftName.setText("");
            mTvH3LeftIntro.setText("");
        }

        // Index 3 fills the center tile and needs at least four items.
        if (dataBean.getExhibitionService().size() > 3) {
            //对应现实服务的第四个item
            mH3CenterTarget = Glide.with(context)
                    .load(dataBean.getExhibitionService().get(3).getServiceImg())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    mLlH3Center.setBackgroundDrawable(drawable);
                    ColorFilterUtil.setViewColorFilter(mLlH3Center, dataBean.getExhibitionService().get(3).getStatus());
                }
            });
            mLlH3Center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$8", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$8#onClick", null);
                    int level = dataBean.getExhibitionService().get(3).getLevel();
                    String url = dataBean.getExhibitionService().get(3).getUrl();
                    int status = dataBean.getExhibitionService().get(3).getStatus();
                    int type = dataBean.getExhibitionService().get(3).getType();
                    int serviceId = dataBean.getExhibitionService().get(3).getServiceId();
                    OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(3).getServiceName();
                    OpenUrlUtil.openUrl(context, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            mTvH3CenterName.setText(dataBean.getExhibitionService().get(3).getServiceName());
            mTvH3CenterIntro.setText(dataBean.getExhibitionService().get(3).getIntro());
        } else {
            mLlH3Center.setBackgroundDrawable(null);
            mLlH3Center.setClickable(false);
            mTvH3CenterName.setText("");
            mTvH3CenterIntro.setText("");
        }

        // Index 4 is the last slot read; with six or more items, the rest are ignored.
        if (dataBean.getExhibitionService().size() > 4) {
            //对应现实服务的第五个item
            mH3RightTarget = Glide.with(context)
                    .load(dataBean.getExhibitionService().get(4).getServiceImg())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    mLlH3Right.setBackgroundDrawable(drawable);
                    // The tint uses index 4's status, the same item whose image is drawn.
                    ColorFilterUtil.setViewColorFilter(mLlH3Right, dataBean.getExhibitionService().get(4).getStatus());
                }
            });
            mLlH3Right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$10", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2H3ViewHolder$10#onClick", null);
                    int level = dataBean.getExhibitionService().get(4).getLevel();
                    String url = dataBean.getExhibitionService().get(4).getUrl();
                    int status = dataBean.getExhibitionService().get(4).getStatus();
                    int type = dataBean.getExhibitionService().get(4).getType();
                    int serviceId = dataBean.getExhibitionService().get(4).getServiceId();
                    OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(4).getServiceName();
                    OpenUrlUtil.openUrl(context, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            // Name and intro come from the same index as the image and the click, keeping the
            // tile's parts in step.
            mTvH3RightName.setText(dataBean.getExhibitionService().get(4).getServiceName());
            mTvH3RightIntro.setText(dataBean.getExhibitionService().get(4).getIntro());
        } else {
            // Blanking the last tile mirrors the earlier else branches and ends the bind.
            mLlH3Right.setBackgroundDrawable(null);
            mLlH3Right.setClickable(false);
            mTvH3RightName.setText("");
            mTvH3RightIntro.setText("");
        }
    }
}

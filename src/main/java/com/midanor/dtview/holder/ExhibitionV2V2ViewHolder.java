/*
 * Binds up to four exhibition services from a data bean into a fixed two-by-two grid of tiles,
 * each tile being a LinearLayout with a name TextView and an intro TextView. The constructor looks
 * up all views once and sizes the whole row. initData then fills the tiles in list order:
 * upper-left, upper-right, lower-left, lower-right. For each tile it loads the service image
 * through Glide as the tile background, tints it by the service status, and sets a click that
 * reports to the monitoring agent and opens the service URL through OpenUrlUtil. Tiles with no
 * matching list entry are emptied, and all four are emptied when the list is null.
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
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;

/***
 *新版方格
 */
public class ExhibitionV2V2ViewHolder extends BaseExhibitionViewHolder {

    /**
     * Root row container; its size is forced in the constructor rather than taken from the layout
     * file.
     */
    private LinearLayout mLlItem;
    /**
     * Upper-left tile, bound from list index 0; its background receives the loaded image and the
     * colour filter.
     */
    private LinearLayout mLlUpperLeft;
    private TextView mTvUpperLeft;
    private TextView mTvUpperLeftIntro;

    /**
     * Lower-left tile, bound from list index 2.
     */
    private LinearLayout mLlLowerLeft;
    private TextView mTvLowerLeft;
    private TextView mTvLowerLeftIntro;

    /**
     * Upper-right tile, bound from list index 1.
     */
    private LinearLayout mLlUpperRight;
    private TextView mTvUpperRight;
    private TextView mTvUpperRightIntro;


    /**
     * Lower-right tile, bound from list index 3.
     */
    private LinearLayout mLlLowerRight;
    private TextView mTvLowerRight;
    private TextView mTvLowerRightIntro;

    /**
     * Glide targets for the four tile backgrounds, kept so the next initData on this holder can
     * pass them to cancelLoad before starting new requests; each stays null until its slot has
     * been loaded once.
     */
    private SimpleTarget<Bitmap> mUpperLeftTarget;
    private SimpleTarget<Bitmap> mUpperRightTarget;
    private SimpleTarget<Bitmap> mLowerLeftTarget;
    private SimpleTarget<Bitmap> mLowerRightTarget;

    public ExhibitionV2V2ViewHolder(View itemView) {
        super(itemView);
        mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        mLlUpperLeft = (LinearLayout) itemView.findViewById(R.id.ll_upperLeft);
        mTvUpperLeft = (TextView) itemView.findViewById(R.id.tv_upperLeft);
        mTvUpperLeftIntro = (TextView) itemView.findViewById(R.id.tv_tv_upperLeftIntro);
        mLlLowerLeft = (LinearLayout) itemView.findViewById(R.id.ll_lowerLeft);
        mTvLowerLeft = (TextView) itemView.findViewById(R.id.tv_lowerLeft);
        mTvLowerLeftIntro = (TextView) itemView.findViewById(R.id.tv_lowerLeftIntro);
        mLlUpperRight = (LinearLayout) itemView.findViewById(R.id.ll_upperRight);
        mTvUpperRight = (TextView) itemView.findViewById(R.id.tv_upperRight);
        mTvUpperRightIntro = (TextView) itemView.findViewById(R.id.tv_upperRightIntro);
        mLlLowerRight = (LinearLayout) itemView.findViewById(R.id.ll_lowerRight);
        mTvLowerRight = (TextView) itemView.findViewById(R.id.tv_lowerRight);
        mTvLowerRightIntro = (TextView) itemView.findViewById(R.id.tv_lowerRightIntro);
        // The row is screen width wide and 40 percent of that tall, so a 1080-pixel-wide screen
        // gives 1080 by 432; the int cast truncates, so a width of 1079 gives 431.6 and then 431.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(Tools.getScreenWidth(),(int)(Tools.getScreenWidth()*0.4));
        mLlItem.setLayoutParams(layoutParams);
    }

    @Override
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context) {
        // Base binding runs first, before any tile is touched.
        super.initData(dataBean, context);
        // Each target field still holds the request from the previous bind of this holder here;
        // they are handed to the inherited cancelLoad before the fields are replaced below.
        cancelLoad(mUpperLeftTarget);
        cancelLoad(mUpperRightTarget);
        cancelLoad(mLowerLeftTarget);
        cancelLoad(mLowerRightTarget);
        // A null list goes to the else branch at the end; an empty list instead fails all four
        // size checks and takes each of the four per-tile else branches.
        if (dataBean.getExhibitionService()!=null) {


            // Each size check guards one index: with three services, indices 0 to 2 fill
            // upper-left, upper-right and lower-left, and the lower-right check (size greater than
            // 3) fails so that tile is emptied; entries past index 3 are never shown.
            if (dataBean.getExhibitionService().size()>0) {
                // The anonymous target receives the decoded bitmap later, off this call; the
                // returned target is stored so a later bind can pass it to cancelLoad.
                mUpperLeftTarget = Glide.with(context).load(dataBean.getExhibitionService().get(0).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    // The BitmapDrawable(Bitmap) constructor and setBackgroundDrawable are
                    // deprecated Android APIs, hence the suppression; the colour filter is applied
                    // after the background is set, reading entry 0's status from the captured bean
                    // when the bitmap arrives.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        //背景图片
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        mLlUpperLeft.setBackgroundDrawable(bitmapDrawable);
                        //设置背景颜色
                        ColorFilterUtil.setViewColorFilter(mLlUpperLeft,dataBean.getExhibitionService().get(0).getStatus());
                    }
                });
                // Text is set right away, so the name and intro show before the background image
                // finishes loading.
                mTvUpperLeft.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvUpperLeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());

                // Setting a listener makes the tile clickable again, undoing any
                // setClickable(false) that an earlier bind applied when this slot was empty.
                mLlUpperLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported to the monitoring agent, and the body is wrapped
                        // between enterMethod and exitMethod so the trace covers the URL opening.
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$2#onClick", null);
                        // All values are read from the bean at click time, not at bind time; the
                        // status is passed to openUrl in the position named type, separately from
                        // the service type.
                        int level = dataBean.getExhibitionService().get(0).getLevel();
                        String url = dataBean.getExhibitionService().get(0).getUrl();
                        int type = dataBean.getExhibitionService().get(0).getStatus();
                        int serviceType = dataBean.getExhibitionService().get(0).getType();
                        int serviceId = dataBean.getExhibitionService().get(0).getServiceId();
                        // OpenUrlUtil.mTitle is static shared state, so it is assigned immediately
                        // before openUrl to hold this tile's name when that call runs.
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, serviceType, type, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });

            }else {
                // No entry for this slot: the background is removed, clicks are disabled and both
                // texts are blanked, so a recycled holder shows nothing from its previous data.
                mLlUpperLeft.setBackgroundDrawable(null);
                mLlUpperLeft.setClickable(false);
                mTvUpperLeft.setText("");
                mTvUpperLeftIntro.setText("");
            }

            // Same steps as the upper-left tile, using index 1.
            if (dataBean.getExhibitionService().size()>1) {
                mUpperRightTarget = Glide.with(context).load(dataBean.getExhibitionService().get(1).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        //背景图片
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        mLlUpperRight.setBackgroundDrawable(bitmapDrawable);
                        //设置背景颜色
                        ColorFilterUtil.setViewColorFilter(mLlUpperRight,dataBean.getExhibitionService().get(1).getStatus());
                    }
                });
                mTvUpperRight.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvUpperRightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
                // Index 1 is read again at click time, so the tile opens whatever entry 1 of the
                // bean holds then.
                mLlUpperRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$4#onClick", null);
                        int level = dataBean.getExhibitionService().get(1).getLevel();
                        String url = dataBean.getExhibitionService().get(1).getUrl();
                        int type = dataBean.getExhibitionService().get(1).getStatus();
                        int serviceType = dataBean.getExhibitionService().get(1).getType();
                        int serviceId = dataBean.getExhibitionService().get(1).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(1).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, serviceType, type, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else {
                mLlUpperRight.setBackgroundDrawable(null);
                mLlUpperRight.setClickable(false);
                mTvUpperRight.setText("");
                mTvUpperRightIntro.setText("");
            }

            // Index 2 fills the lower-left tile, with the same load, text and click steps.
            if (dataBean.getExhibitionService().size()>2) {
                mLowerLeftTarget = Glide.with(context).load(dataBean.getExhibitionService().get(2).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        //背景图片
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        mLlLowerLeft.setBackgroundDrawable(bitmapDrawable);
                        //设置背景颜色
                        ColorFilterUtil.setViewColorFilter(mLlLowerLeft,dataBean.getExhibitionService().get(2).getStatus());
                    }
                });
                mTvLowerLeft.setText(dataBean.getExhibitionService().get(2).getServiceName());
                mTvLowerLeftIntro.setText(dataBean.getExhibitionService().get(2).getIntro());
                mLlLowerLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$6", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$6#onClick", null);
                        int level = dataBean.getExhibitionService().get(2).getLevel();
                        String url = dataBean.getExhibitionService().get(2).getUrl();
                        int type = dataBean.getExhibitionService().get(2).getStatus();
                        int serviceType = dataBean.getExhibitionService().get(2).getType();
                        int serviceId = dataBean.getExhibitionService().get(2).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(2).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, serviceType, type, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else {
                mLlLowerLeft.setBackgroundDrawable(null);
                mLlLowerLeft.setClickable(false);
                mTvLowerLeft.setText("");
                mTvLowerLeftIntro.setText("");
            }

            // Index 3 fills the lower-right tile, the last one shown.
            if (dataBean.getExhibitionService().size()>3) {
                mLowerRightTarget = Glide.with(context).load(dataBean.getExhibitionService().get(3).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        //背景图片
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        mLlLowerRight.setBackgroundDrawable(bitmapDrawable);
                        //设置背景颜色
                        ColorFilterUtil.setViewColorFilter(mLlLowerRight,dataBean.getExhibitionService().get(3).getStatus());
                    }
                });
                mTvLowerRight.setText(dataBean.getExhibitionService().get(3).getServiceName());
                mTvLowerRightIntro.setText(dataBean.getExhibitionService().get(3).getIntro());
                mLlLowerRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$8", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionV2V2ViewHolder$8#onClick", null);
                        int level = dataBean.getExhibitionService().get(3).getLevel();
                        String url = dataBean.getExhibitionService().get(3).getUrl();
                        int type = dataBean.getExhibitionService().get(3).getStatus();
                        int serviceType = dataBean.getExhibitionService().get(3).getType();
                        int serviceId = dataBean.getExhibitionService().get(3).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(3).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, serviceType, type, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else {
                mLlLowerRight.setBackgroundDrawable(null);
                mLlLowerRight.setClickable(false);
                mTvLowerRight.setText("");
                mTvLowerRightIntro.setText("");
            }
        } else {
            // With no list at all, each tile is reset through the inherited clearSlot, which is
            // given its container and its two text views.
            clearSlot(mLlUpperLeft, mTvUpperLeft, mTvUpperLeftIntro);
            clearSlot(mLlUpperRight, mTvUpperRight, mTvUpperRightIntro);
            clearSlot(mLlLowerLeft, mTvLowerLeft, mTvLowerLeftIntro);
            clearSlot(mLlLowerRight, mTvLowerRight, mTvLowerRightIntro);
        }
    }

}

/*
 * Binds an exhibition row that shows up to two services side by side: the first entry of the data
 * bean's service list goes in the left slot and the second in the right. The constructor looks up
 * the views and sizes the row once. initData runs on each bind: it calls the base class, passes
 * the image targets kept from the previous bind to cancelLoad, and then fills or clears each slot.
 * A filled slot gets its name and intro text, a Glide bitmap load that becomes the slot's
 * background, and a click listener that opens the service's URL through OpenUrlUtil.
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

/**
 * 描述  展会 H2左右两个
 *
 * @ClassName ExhibitionH2ViewHolder
 */
public class ExhibitionH2ViewHolder extends BaseExhibitionViewHolder {

    /**
     * Root of the row; its size is fixed once in the constructor and never changed by initData.
     */
    private LinearLayout mLlItem;

    /**
     * Left slot container; the service image becomes its background, and it is the click target
     * for service index 0.
     */
    private LinearLayout mLlLeft;
    private TextView mTvLeft;
    private TextView mTvLeftIntro;

    /**
     * Right slot container for service index 1, handled the same way as the left one.
     */
    private LinearLayout mLLRight;
    private TextView mTvRight;
    private TextView mTvRightIntro;

    /**
     * Targets returned by the last Glide loads. They are kept so the next initData can hand them
     * to cancelLoad before a new load replaces them. They stay null until a slot has been filled
     * once.
     */
    private SimpleTarget<Bitmap> mLeftTarget;
    private SimpleTarget<Bitmap> mRightTarget;

    public ExhibitionH2ViewHolder(View view) {
        super(view);
        mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
        mLlLeft = (LinearLayout) view.findViewById(R.id.ll_left);
        mTvLeft = (TextView) view.findViewById(R.id.tv_left);
        mTvLeftIntro = (TextView) view.findViewById(R.id.tv_leftIntro);

        mLLRight = (LinearLayout) view.findViewById(R.id.ll_right);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mTvRightIntro = (TextView) view.findViewById(R.id.tv_rightIntro);

        // The row spans the screen width and is 0.4 times as tall, with the int cast dropping any
        // fraction. For example, a width of 1080 gives a height of 432 and a width of 725 gives
        // 290.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.getScreenWidth(), (int) (Tools.getScreenWidth() * 0.4));
        mLlItem.setLayoutParams(layoutParams);
    }


    /**
     * A holder can be bound again for another row, so each slot is either filled or fully cleared.
     * If the service list is null, both slots are cleared.
     */
    @Override
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context) {
        // The base class handles its part of the bind before either slot is touched.
        super.initData(dataBean, context);
        // This runs before any new request is started, so the fields still hold the targets from
        // the previous bind here.
        cancelLoad(mLeftTarget);
        cancelLoad(mRightTarget);
        if (dataBean.getExhibitionService() != null) {
            // The slots are chosen by list size. A list of one fills the left slot and reaches the
            // right slot's else branch. An empty list reaches both else branches.
            if (dataBean.getExhibitionService().size() > 0) {
                // The image is loaded as a Bitmap into a SimpleTarget rather than an ImageView,
                // because it is applied as the LinearLayout's background. The returned target is
                // stored for the next cancelLoad.
                mLeftTarget = Glide.with(context).load(dataBean.getExhibitionService().get(0).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        mLlLeft.setBackgroundDrawable(bd);
                        // The color filter is keyed by the status of the same service, read from
                        // dataBean when the bitmap arrives rather than when the request starts.
                        ColorFilterUtil.setViewColorFilter(mLlLeft, dataBean.getExhibitionService().get(0).getStatus());
                    }
                });
                // setOnClickListener makes the view clickable again. This undoes a
                // setClickable(false) left by an empty-slot branch from an earlier bind.
                mLlLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        // The trace calls bracket the handler body; exitMethod is reached only
                        // after openUrl returns.
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2ViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2ViewHolder$2#onClick", null);
                        // Every field is read from the list when the user clicks, not when the row
                        // is bound, so the list must still hold an entry at index 0 at that time.
                        int level = dataBean.getExhibitionService().get(0).getLevel();
                        String url = dataBean.getExhibitionService().get(0).getUrl();
                        int status = dataBean.getExhibitionService().get(0).getStatus();
                        int type = dataBean.getExhibitionService().get(0).getType();
                        int id = dataBean.getExhibitionService().get(0).getServiceId();
                        // mTitle is a shared static field, and it is set before openUrl is called.
                        // The name of the most recently clicked service is what remains there.
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, type, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvLeft.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvLeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
            } else {
                // The empty slot is cleared so nothing from a previous row stays visible.
                // setClickable(false) stops the listener from an earlier bind from firing on
                // touch.
                mLlLeft.setBackgroundDrawable(null);
                mLlLeft.setClickable(false);
                mTvLeft.setText("");
                mTvLeftIntro.setText("");
            }

            // Index 1 needs at least two entries; with exactly two, both slots are filled.
            if (dataBean.getExhibitionService().size() > 1) {
                mRightTarget = Glide.with(context).load(dataBean.getExhibitionService().get(1).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        mLLRight.setBackgroundDrawable(bd);
                        ColorFilterUtil.setViewColorFilter(mLLRight, dataBean.getExhibitionService().get(1).getStatus());
                    }
                });
                mLLRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/ExhibitionH2ViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/ExhibitionH2ViewHolder$4#onClick", null);
                        int level = dataBean.getExhibitionService().get(1).getLevel();
                        String url = dataBean.getExhibitionService().get(1).getUrl();
                        int status = dataBean.getExhibitionService().get(1).getStatus();
                        int type = dataBean.getExhibitionService().get(1).getType();
                        int id = dataBean.getExhibitionService().get(1).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(1).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, type, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvRight.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvRightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
            } else {
                mLLRight.setBackgroundDrawable(null);
                mLLRight.setClickable(false);
                mTvRight.setText("");
                mTvRightIntro.setText("");
            }
        } else {
            // With no list at all, clearSlot handles both slots.
            clearSlot(mLlLeft, mTvLeft, mTvLeftIntro);
            clearSlot(mLLRight, mTvRight, mTvRightIntro);
        }
    }

}

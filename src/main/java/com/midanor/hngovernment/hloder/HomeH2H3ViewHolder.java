/*
 * Binds one home-list row made of a header and five fixed service tiles: two in the H2 row and
 * three in the H3 row. The header shows the bean's exhibition name and image. Each tile takes the
 * service at the same list index, and a tile with no service is emptied. A filled tile gets its
 * image loaded by Glide as a bitmap and set as the LinearLayout background, then tinted by the
 * service status. A tap on a tile sets OpenUrlUtil.mTitle and then calls OpenUrlUtil.openUrl with
 * that service's fields. Because recycled holders are rebound, every branch overwrites or resets
 * each view it owns.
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
import com.bumptech.glide.request.target.ViewTarget;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

/**
 * Holds the views of one row, looked up once in the constructor so that initData can rebind the
 * row without further lookups.
 */
public class HomeH2H3ViewHolder extends RecyclerView.ViewHolder {

    private View mVLeft;
    private View mVRight;
    /**
     * Header icon: it is greyed and loaded from exhibitionImg when the bean has a name, and it is
     * cleared otherwise.
     */
    private ImageView mIvIcon;
    private TextView mTvMore;
    private TextView mTvCenter;
    private LinearLayout mLlItemHeader;

    // H2 Item

    private LinearLayout mLlH2Left;
    /**
     * Each tile is a LinearLayout whose background is the service image, with a name and an intro
     * TextView inside; the H2 row shows list entries 0 and 1.
     */
    private TextView mTvH2LeftName;
    private TextView mTvH2LeftIntro;
    private LinearLayout mLlH2Right;
    private TextView mTvH2RightName;
    private TextView mTvH2RightIntro;

    // H3 Item

    private LinearLayout mLlH3Left;
    /**
     * The H3 row shows list entries 2, 3 and 4; a sixth or later entry is never displayed.
     */
    private TextView mTvH3LeftName;
    private TextView mTvH3LeftIntro;
    private LinearLayout mLlH3Center;
    private TextView mTvH3CenterName;
    private TextView mTvH3CenterIntro;
    private LinearLayout mLlH3Right;
    private TextView mTvH3RightName;
    private TextView mTvH3RightIntro;


    /**
     * initData writes to every header and tile view found here except the two side views and the
     * "more" text, so the ids of those views must exist in the layout passed in.
     */
    public HomeH2H3ViewHolder(View itemView) {
        super(itemView);

        mVLeft = itemView.findViewById(R.id.v_left);
        mVRight = itemView.findViewById(R.id.v_right);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
        mTvCenter = (TextView) itemView.findViewById(R.id.tv_center);
        mLlItemHeader = (LinearLayout) itemView.findViewById(R.id.ll_itemHeader);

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
     * 初始化H2、H3布局数据
     *
     * @param dataBean 数据源
     * @param context  上下文
     */
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context) {
        // The header is only written when a name is present. A recycled holder bound to a nameless
        // bean has its header text and icon cleared.
        if (dataBean.getExhibitionName() != null) {
            mTvCenter.setText(dataBean.getExhibitionName());

            // The grey treatment is applied to the ImageView before the Glide load is started.
            ColorFilterUtil.greyImage(mIvIcon);
            // Glide is given the application-wide App.sInstance rather than the passed context, so
            // the request follows the application lifecycle instead of an activity's.
            Glide.with(App.sInstance).load(dataBean.getExhibitionImg()).into(mIvIcon);
        } else {
            mTvCenter.setText("");
            // Glide.clear cancels any request still pending from an earlier binding, so a late
            // image cannot land on this row; the drawable is then removed.
            Glide.clear(mIvIcon);
            mIvIcon.setImageDrawable(null);
        }

        // With a null list, all five slots are cleared.
        if (dataBean.getExhibitionService() != null) {
            // Slot i is filled only when size > i. For example, a list of 3 fills H2 left, H2
            // right and H3 left, and the H3 center and H3 right tiles take their else branches and
            // are emptied.
            if (dataBean.getExhibitionService().size() > 0) {
                // The bitmap goes to a ViewTarget wrapping the LinearLayout because the tile is
                // not an ImageView; onResourceReady turns the bitmap into the tile background.
                Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(0).getServiceImg()).asBitmap().into(new ViewTarget<LinearLayout, Bitmap>(mLlH2Left) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlH2Left.setBackgroundDrawable(drawable);
                        // The tint runs only after the bitmap arrives, and it reads the status
                        // from the captured bean at that moment, not at bind time.
                        ColorFilterUtil.setViewColorFilter(mLlH2Left, dataBean.getExhibitionService().get(0).getStatus());
                    }
                });
                // The listener reads the captured bean when the tile is clicked, so the service
                // fields come from the list as it is at click time; each rebind replaces this
                // listener with one that holds the new bean.
                mLlH2Left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        // The tracing session is opened before the navigation and closed after it;
                        // the string names this tile's listener and differs from tile to tile.
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$2#onClick", null);
                        int level = dataBean.getExhibitionService().get(0).getLevel();
                        String url = dataBean.getExhibitionService().get(0).getUrl();
                        int status = dataBean.getExhibitionService().get(0).getStatus();
                        int registeType = dataBean.getExhibitionService().get(0).getType();
                        int id = dataBean.getExhibitionService().get(0).getServiceId();
                        // mTitle is a static field shared by all tiles and is assigned just before
                        // openUrl, so it holds this tile's service name when openUrl is called.
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                        // The arguments go in the order context, url, level, type, status, id, and
                        // the type comes from getType().
                        OpenUrlUtil.openUrl(context, url, level, registeType, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvH2LeftName.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvH2LeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
            } else {
                // Cancelling the pending load first keeps a bitmap from an earlier binding from
                // reappearing after the background is nulled.
                Glide.clear(mLlH2Left);
                mLlH2Left.setBackgroundDrawable(null);
                // Taps on the empty tile are then ignored; binding a service again calls
                // setOnClickListener, which turns clicking back on.
                mLlH2Left.setClickable(false);
                // 暂时 h2_left 则不显示
                mTvH2LeftName.setText("");
                mTvH2LeftIntro.setText("");
            }

            // Same steps for list index 1 into the H2 right tile, which is filled only when the
            // list holds at least two services.
            if (dataBean.getExhibitionService().size() > 1) {
                // The ViewTarget is created on each bind; Glide tracks the request on the view, so
                // a new load replaces the tile's earlier one.
                Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(1).getServiceImg()).asBitmap().into(new ViewTarget<LinearLayout, Bitmap>(mLlH2Right) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlH2Right.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlH2Right, dataBean.getExhibitionService().get(1).getStatus());
                    }
                });
                mLlH2Right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$4#onClick", null);
                        int level = dataBean.getExhibitionService().get(1).getLevel();
                        String url = dataBean.getExhibitionService().get(1).getUrl();
                        int status = dataBean.getExhibitionService().get(1).getStatus();
                        int registeType = dataBean.getExhibitionService().get(1).getType();
                        int id = dataBean.getExhibitionService().get(1).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(1).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, registeType, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvH2RightName.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvH2RightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
            } else {
                Glide.clear(mLlH2Right);
                mLlH2Right.setBackgroundDrawable(null);
                mLlH2Right.setClickable(false);
                // 暂时 h2_right 则不显示
                mTvH2RightName.setText("");
                mTvH2RightIntro.setText("");
            }

            // Index 2 fills the first H3 tile, so a list of exactly 2 leaves the whole H3 row
            // empty.
            if (dataBean.getExhibitionService().size() > 2) {
                Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(2).getServiceImg()).asBitmap().into(new ViewTarget<LinearLayout, Bitmap>(mLlH3Left) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlH3Left.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlH3Left, dataBean.getExhibitionService().get(2).getStatus());
                    }
                });
                mLlH3Left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$6", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$6#onClick", null);
                        int level = dataBean.getExhibitionService().get(2).getLevel();
                        String url = dataBean.getExhibitionService().get(2).getUrl();
                        int status = dataBean.getExhibitionService().get(2).getStatus();
                        int registeType = dataBean.getExhibitionService().get(2).getType();
                        int id = dataBean.getExhibitionService().get(2).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(2).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, registeType, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvH3LeftName.setText(dataBean.getExhibitionService().get(2).getServiceName());
                mTvH3LeftIntro.setText(dataBean.getExhibitionService().get(2).getIntro());
            } else {
                Glide.clear(mLlH3Left);
                mLlH3Left.setBackgroundDrawable(null);
                mLlH3Left.setClickable(false);
                // 暂时 h3_left, 如果没有此层级视图，则不显示
                mTvH3LeftName.setText("");
                mTvH3LeftIntro.setText("");
            }

            // Index 3 feeds the H3 center tile; it is filled only when the list holds four or more
            // services.
            if (dataBean.getExhibitionService().size() > 3) {
                Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(3).getServiceImg()).asBitmap().into(new ViewTarget<LinearLayout, Bitmap>(mLlH3Center) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlH3Center.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlH3Center, dataBean.getExhibitionService().get(3).getStatus());
                    }
                });
                mLlH3Center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$8", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$8#onClick", null);
                        int level = dataBean.getExhibitionService().get(3).getLevel();
                        String url = dataBean.getExhibitionService().get(3).getUrl();
                        int status = dataBean.getExhibitionService().get(3).getStatus();
                        int registeType = dataBean.getExhibitionService().get(3).getType();
                        int id = dataBean.getExhibitionService().get(3).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(3).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, registeType, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvH3CenterName.setText(dataBean.getExhibitionService().get(3).getServiceName());
                mTvH3CenterIntro.setText(dataBean.getExhibitionService().get(3).getIntro());
            } else {
                Glide.clear(mLlH3Center);
                mLlH3Center.setBackgroundDrawable(null);
                mLlH3Center.setClickable(false);
                // 暂时 h3_center, 如果没有此层级视图，则不显示
                mTvH3CenterName.setText("");
                mTvH3CenterIntro.setText("");
            }

            // Index 4 is the last slot; for example, a list of 5 fills every tile, and the same
            // holds for a list of 7.
            if (dataBean.getExhibitionService().size() > 4) {
                Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(4).getServiceImg()).asBitmap().into(new ViewTarget<LinearLayout, Bitmap>(mLlH3Right) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mLlH3Right.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlH3Right, dataBean.getExhibitionService().get(4).getStatus());
                    }
                });
                mLlH3Right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$10", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeH2H3ViewHolder$10#onClick", null);
                        int level = dataBean.getExhibitionService().get(4).getLevel();
                        String url = dataBean.getExhibitionService().get(4).getUrl();
                        int status = dataBean.getExhibitionService().get(4).getStatus();
                        int registeType = dataBean.getExhibitionService().get(4).getType();
                        int id = dataBean.getExhibitionService().get(4).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(4).getServiceName();
                        OpenUrlUtil.openUrl(context, url, level, registeType, status, id);
                        UserTraceMachine.exitMethod();
                    }
                });
                mTvH3RightName.setText(dataBean.getExhibitionService().get(4).getServiceName());
                mTvH3RightIntro.setText(dataBean.getExhibitionService().get(4).getIntro());
            } else {
                Glide.clear(mLlH3Right);
                mLlH3Right.setBackgroundDrawable(null);
                mLlH3Right.setClickable(false);
                // 暂时 h3_right, 如果没有此层级视图，则不显示
                mTvH3RightName.setText("");
                mTvH3RightIntro.setText("");
            }
        } else {
            // clearSlot performs exactly the steps of the inline else branches above, so a slot
            // ends in the same state whether the list is null or just too short.
            clearSlot(mLlH2Left, mTvH2LeftName, mTvH2LeftIntro);
            clearSlot(mLlH2Right, mTvH2RightName, mTvH2RightIntro);
            clearSlot(mLlH3Left, mTvH3LeftName, mTvH3LeftIntro);
            clearSlot(mLlH3Center, mTvH3CenterName, mTvH3CenterIntro);
            clearSlot(mLlH3Right, mTvH3RightName, mTvH3RightIntro);
        }
    }

    /**
     * Resets one tile. Glide.clear runs first so a load still in flight cannot set a background
     * after it has been nulled; clicks are disabled and both texts are blanked.
     */
    private void clearSlot(LinearLayout slot, TextView name, TextView intro) {
        Glide.clear(slot);
        slot.setBackgroundDrawable(null);
        slot.setClickable(false);
        name.setText("");
        intro.setText("");
    }
}

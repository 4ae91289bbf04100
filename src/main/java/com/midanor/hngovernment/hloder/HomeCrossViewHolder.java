/*
 * Fills a home-screen block made of a header row and a two-by-two grid of service tiles, and also
 * holds a nested banner page for news items. The constructor finds every view once and fixes the
 * grid's size. initData writes the header, then maps the first four services in list order to
 * upper left, upper right, lower left and lower right. Each tile's background arrives
 * asynchronously through a Glide bitmap target kept in a field, so a later rebind can cancel the
 * earlier load. Tapping a filled tile sets OpenUrlUtil.mTitle and passes that service's fields to
 * OpenUrlUtil.openUrl.
 */
package com.midanor.hngovernment.hloder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.CityReportActivity;

/**
 *   this is used for a block of up to four service items with a header
 */

public class HomeCrossViewHolder extends RecyclerView.ViewHolder {
    //title
    private LinearLayout mLlItemHeader;
    /**
     * Header views: mTvCenter and mIvIcon are written by initData, while the side views and
     * mTvMore are only looked up here.
     */
    private View mVLeft;
    private ImageView mIvIcon;
    private TextView mTvCenter;
    private View mVRight;
    private TextView mTvMore;

    //items
    private LinearLayout mLlItem;
    /**
     * Each tile is a LinearLayout whose background is the service image, with a name and an intro
     * TextView on top.
     */
    private LinearLayout mLlUpperLeft;
    private TextView mTvUpperLeft;
    private TextView mTvUpperLeftIntro;
    private LinearLayout mLlLowerLeft;
    private TextView mTvLowerLeft;
    private TextView mTvLowerLeftIntro;
    private LinearLayout mLlUpperRight;
    private TextView mTvUpperRight;
    private TextView mTvUpperRightIntro;
    private LinearLayout mLlLowerRight;
    private TextView mTvLowerRight;
    private TextView mTvLowerRightIntro;
    /**
     * Holds the last Glide load for the upper-left tile so the next initData can clear it; it
     * stays null until that tile has been filled once.
     */
    private SimpleTarget<Bitmap> mUpperLeftTarget;
    /**
     * Same role as mUpperLeftTarget, for the upper-right tile fed by service index 1.
     */
    private SimpleTarget<Bitmap> mUpperRightTarget;
    /**
     * Same role, for the lower-left tile fed by service index 2.
     */
    private SimpleTarget<Bitmap> mLowerLeftTarget;
    /**
     * Same role, for the lower-right tile fed by service index 3.
     */
    private SimpleTarget<Bitmap> mLowerRightTarget;


    /**
     * Looks up every header and tile view once, so initData can be called again on a reused holder
     * without further lookups.
     */
    public HomeCrossViewHolder(View itemView) {
        super(itemView);
        mLlItemHeader = (LinearLayout) itemView.findViewById(R.id.ll_itemHeader);
        mVLeft = itemView.findViewById(R.id.v_left);
        mIvIcon = (ImageView)itemView.findViewById(R.id.iv_icon);
        mTvCenter = (TextView)itemView.findViewById(R.id.tv_center);
        mVRight = itemView.findViewById(R.id.v_right);
        mTvMore = (TextView)itemView.findViewById(R.id.tv_more);

        mLlItem = (LinearLayout)itemView.findViewById(R.id.ll_item);
        mLlUpperLeft = (LinearLayout)itemView.findViewById(R.id.ll_upperLeft);
        mTvUpperLeft = (TextView)itemView.findViewById(R.id.tv_upperLeft);
        mTvUpperLeftIntro = (TextView)itemView.findViewById(R.id.tv_tv_upperLeftIntro);
        mLlLowerLeft = (LinearLayout)itemView.findViewById(R.id.ll_lowerLeft);
        mTvLowerLeft = (TextView)itemView.findViewById(R.id.tv_lowerLeft);
        mTvLowerLeftIntro = (TextView)itemView.findViewById(R.id.tv_lowerLeftIntro);
        mLlUpperRight = (LinearLayout)itemView.findViewById(R.id.ll_upperRight);
        mTvUpperRight = (TextView)itemView.findViewById(R.id.tv_upperRight);
        mTvUpperRightIntro = (TextView)itemView.findViewById(R.id.tv_upperRightIntro);
        mLlLowerRight = (LinearLayout)itemView.findViewById(R.id.ll_lowerRight);
        mTvLowerRight = (TextView)itemView.findViewById(R.id.tv_lowerRight);
        mTvLowerRightIntro = (TextView)itemView.findViewById(R.id.tv_lowerRightIntro);

        // The grid spans the full width reported by Tools.getScreenWidth, and its height is 0.4 of
        // that width, truncated by the int cast: a width of 1080 gives a height of 432, and a
        // width of 1081 gives 432.4, which becomes 432.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.getScreenWidth(), (int) (Tools.getScreenWidth() * 0.4));
        mLlItem.setLayoutParams(layoutParams);
    }

    /**
     * Binds one block, and may be called again on the same holder for different data. The header
     * changes only when the exhibition name is non-null. The tiles change only when the service
     * list is non-null, and otherwise keep whatever the previous bind left in them.
     */
    public void initData(@NonNull final ServiceInfo.DataBean dataBean, final Context context){
        //设置title
        if(dataBean.getExhibitionName() !=null ){
            // The grey filter is applied to the icon view before Glide starts loading into it.
            mTvCenter.setText(dataBean.getExhibitionName());
            ColorFilterUtil.greyImage(mIvIcon);
            Glide.with(App.sInstance).load(dataBean.getExhibitionImg()).into(mIvIcon);
        }
      //设置内容
        if(dataBean.getExhibitionService() != null){
            // Clearing the earlier targets first stops a slow load from a previous bind from
            // landing on this block's tiles after new data is set.
            if (mUpperLeftTarget != null) {
                Glide.clear(mUpperLeftTarget);
            }
            if (mUpperRightTarget != null) {
                Glide.clear(mUpperRightTarget);
            }
            if (mLowerLeftTarget != null) {
                Glide.clear(mLowerLeftTarget);
            }
            if (mLowerRightTarget != null) {
                Glide.clear(mLowerRightTarget);
            }
            /**
             * 设置每个item
             * */
            if(dataBean.getExhibitionService().size() > 0){
                //左上部分
                mUpperLeftTarget = Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(0).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Wraps the loaded bitmap as the tile's background, then applies a colour
                        // filter chosen by the service's status.
                        Drawable drawable = new BitmapDrawable(resource);
                        mLlUpperLeft.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlUpperLeft, dataBean.getExhibitionService().get(0).getStatus());
                    }
                });
                // Text is set at once, while the background arrives later through the target
                // above.
                mTvUpperLeft.setText(dataBean.getExhibitionService().get(0).getServiceName());
                mTvUpperLeftIntro.setText(dataBean.getExhibitionService().get(0).getIntro());
                mLlUpperLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeCrossViewHolder$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeCrossViewHolder$2#onClick", null);
                        // All service fields are read from dataBean when the tap happens, not when
                        // the tile is bound.
                        int serviceLevel = dataBean.getExhibitionService().get(0).getLevel();
                        String url = dataBean.getExhibitionService().get(0).getUrl();
                        // The status value is what gets passed to openUrl in the categoryLevel
                        // position, and the same value also drives the tile's colour filter.
                        int categoryLevel = dataBean.getExhibitionService().get(0).getStatus();
                        int type = dataBean.getExhibitionService().get(0).getType();
                        int serviceId = dataBean.getExhibitionService().get(0).getServiceId();
                        // mTitle is a shared static field, so it is set just before openUrl is
                        // called for this tap.
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(0).getServiceName();
                        OpenUrlUtil.openUrl(context, url, serviceLevel,type, categoryLevel, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else{
                // With fewer than one service, this tile's background and text are blanked and it
                // is made non-clickable; a list of size 2, for example, fills both upper tiles and
                // blanks both lower ones.
                mLlUpperLeft.setBackgroundDrawable(null);
                mLlUpperLeft.setClickable(false);
                mTvUpperLeft.setText("");
                mTvUpperLeftIntro.setText("");
            }
            //右上部分
            if(dataBean.getExhibitionService().size() > 1){
                // Index 1 fills the upper-right tile whenever the list has at least two services,
                // with the same load, text and click steps as the upper-left tile.
                mUpperRightTarget = Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(1).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        mLlUpperRight.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlUpperRight, dataBean.getExhibitionService().get(1).getStatus());
                    }
                });
                mTvUpperRight.setText(dataBean.getExhibitionService().get(1).getServiceName());
                mTvUpperRightIntro.setText(dataBean.getExhibitionService().get(1).getIntro());
                mLlUpperRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeCrossViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeCrossViewHolder$4#onClick", null);
                        int serviceLevel = dataBean.getExhibitionService().get(1).getLevel();
                        String url = dataBean.getExhibitionService().get(1).getUrl();
                        int categoryLevel = dataBean.getExhibitionService().get(1).getStatus();
                        int type = dataBean.getExhibitionService().get(1).getType();
                        int serviceId = dataBean.getExhibitionService().get(1).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(1).getServiceName();
                        OpenUrlUtil.openUrl(context, url, serviceLevel, type,categoryLevel, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else{
                // Reached when the list has at most one service.
                mLlUpperRight.setBackgroundDrawable(null);
                mLlUpperRight.setClickable(false);
                mTvUpperRight.setText("");
                mTvUpperRightIntro.setText("");
            }
            //左下部分
            if(dataBean.getExhibitionService().size() > 2){
                // Index 2 feeds the lower-left tile, so the list needs at least three services.
                mLowerLeftTarget = Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(2).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        mLlLowerLeft.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlLowerLeft, dataBean.getExhibitionService().get(2).getStatus());
                    }
                });
                mTvLowerLeft.setText(dataBean.getExhibitionService().get(2).getServiceName());
                mTvLowerLeftIntro.setText(dataBean.getExhibitionService().get(2).getIntro());
                mLlLowerLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeCrossViewHolder$6", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeCrossViewHolder$6#onClick", null);
                        int serviceLevel = dataBean.getExhibitionService().get(2).getLevel();
                        String url = dataBean.getExhibitionService().get(2).getUrl();
                        int categoryLevel = dataBean.getExhibitionService().get(2).getStatus();
                        int type = dataBean.getExhibitionService().get(2).getType();
                        int serviceId = dataBean.getExhibitionService().get(2).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(2).getServiceName();
                        OpenUrlUtil.openUrl(context, url, serviceLevel, type,categoryLevel, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else{
                // Reached when the list has at most two services.
                mLlLowerLeft.setBackgroundDrawable(null);
                mLlLowerLeft.setClickable(false);
                mTvLowerLeft.setText("");
                mTvLowerLeftIntro.setText("");
            }
            //右下角部分
            if(dataBean.getExhibitionService().size() > 3){
                // Index 3 feeds the lower-right tile; any services past index 3 are never shown.
                mLowerRightTarget = Glide.with(App.sInstance).load(dataBean.getExhibitionService().get(3).getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        mLlLowerRight.setBackgroundDrawable(drawable);
                        ColorFilterUtil.setViewColorFilter(mLlLowerRight, dataBean.getExhibitionService().get(3).getStatus());
                    }
                });
                mTvLowerRight.setText(dataBean.getExhibitionService().get(3).getServiceName());
                mTvLowerRightIntro.setText(dataBean.getExhibitionService().get(3).getIntro());
                mLlLowerRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeCrossViewHolder$8", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeCrossViewHolder$8#onClick", null);
                        int serviceLevel = dataBean.getExhibitionService().get(3).getLevel();
                        String url = dataBean.getExhibitionService().get(3).getUrl();
                        int categoryLevel = dataBean.getExhibitionService().get(3).getStatus();
                        int type = dataBean.getExhibitionService().get(3).getType();
                        int serviceID = dataBean.getExhibitionService().get(3).getServiceId();
                        OpenUrlUtil.mTitle = dataBean.getExhibitionService().get(3).getServiceName();
                        OpenUrlUtil.openUrl(context, url, serviceLevel, type,categoryLevel, serviceID);
                        UserTraceMachine.exitMethod();
                    }
                });
            }else{
                // Reached when the list has at most three services.
                mLlLowerRight.setBackgroundDrawable(null);
                mLlLowerRight.setClickable(false);
                mTvLowerRight.setText("");
                mTvLowerRightIntro.setText("");
            }
        }
    }

    /**
     * A separate banner page for news items that does not use the outer holder's views. createView
     * must run before updateView, because updateView writes to the views createView stores.
     */
    public static class NewsBannerViewHolder implements BannerHolder<NewsBannerInfo.DataBean> {
        private View mView;
        private TextView mTextViewTitle;
        private TextView mTextViewFrom;
        private TextView mTextViewCommentNum;
        private TextView mTextViewLikeNum;
        @Override
        public View createView(Context context) {
            // Keeps the inflated root view so that updateView can put the click listener on the
            // whole page.
            mView = LayoutInflater.from(context).inflate(R.layout.banner_news_layout, null);
            mTextViewTitle = (TextView) mView.findViewById(R.id.top_line_title);
            mTextViewFrom = (TextView) mView.findViewById(R.id.top_line_from);
            mTextViewCommentNum = (TextView) mView.findViewById(R.id.top_line_comment);
            mTextViewLikeNum = (TextView) mView.findViewById(R.id.top_line_like);
            return mView;
        }

        @Override
        public void updateView(final Context context, int position, final NewsBannerInfo.DataBean data) {
            // The source line shows the item's excerpter value.
            mTextViewTitle.setText(data.getTitle());
            mTextViewFrom.setText(data.getExcerpter());
            // Comment counts fall into three cases: zero shows a fixed no-comments label, counts
            // above 99 show a capped "99+" label, and anything else shows the number with a
            // suffix, so 42 gives "42" followed by the label and 150 gives the capped text.
            int commentNum = data.getCommentNum();
            int likeNum = data.getLikeNum();
            if(commentNum == 0) {
                mTextViewCommentNum.setText("暂无评论");
            } else if (commentNum > 99) {
                mTextViewCommentNum.setText("99+评论");
            } else {
                mTextViewCommentNum.setText(data.getCommentNum() + "评论");
            }

            // Likes have no zero case: 0 shows "0" with the suffix, and anything above 99, such as
            // 100, shows the capped "99+" label.
            if(likeNum > 99) {
                mTextViewLikeNum.setText("99+赞");
            } else {
                mTextViewLikeNum.setText(data.getLikeNum() + "赞");
            }

            // The listener is replaced each time updateView runs, so a tap always uses the data
            // from the latest bind.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/hloder/HomeCrossViewHolder$NewsBannerViewHolder$1",
                            this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/hloder/HomeCrossViewHolder$NewsBannerViewHolder$1#onClick",
                            null);
                    // Opens CityReportActivity and passes the item's category name under the
                    // "NewsCategory" extra key, using the context given to updateView.
                    Intent intent = new Intent(context, CityReportActivity.class);
                    intent.putExtra("NewsCategory", data.getCategoryName());
                    context.startActivity(intent);
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

}

/*
 * Shows the home-page "my apps" block: a header with a title and an optional more action, above a
 * four-column grid of subscribed apps filled by a new adapter. The setters only store the header
 * flags, icon, text color and listeners in fields. initData reads them, so a bind reflects a
 * setter only if it ran before that initData. The long-click callback is handed to the adapter,
 * and a header click is forwarded to the header listener.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.SubscribeH4PlusAdapter;
import com.midanor.dtview.decoration.SubscribeGridItemDecoration;

/**
 * 应用首页中"我的应用"的ViewHolder，拥有长按状态
 */

public class SubscribeH4PlusViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to each new grid adapter; while null, the adapter's setter is not called.
     */
    private SubscribeH4PlusAdapter.OnSubscribeLongClick mOnSubscribeLongClick;

    private View mVLeft;
    private View mLineLeft;
    private View mLineRight;
    private ImageView mIvIcon;
    private TextView mTvMore;
    private TextView mTvCenter;
    private ImageView mIvMore;
    private LinearLayout mLlMore;
    private LinearLayout mLlItemHeader;
    private RecyclerView mRvH2Subscribe;
    private LinearLayout mLlSubscribe;

    /**
     * These settings are read only inside initData, so a change takes effect at the next bind.
     */
    private String mSubscribeTextColor;
    private @DrawableRes
    int mImgResId;
    private boolean mIsShowMore;
    private boolean mIsShowTitle;
    private boolean mIsTitleLeft;

    private SubscribeH4PlusAdapter mSubscribeH4PlusAdapter;
    private OnExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;

    public SubscribeH4PlusViewHolder(View itemView, boolean isShowDecoration) {
        super(itemView);

        mVLeft = itemView.findViewById(R.id.v_left);
        mLineLeft = itemView.findViewById(R.id.line_left);
        mLineRight = itemView.findViewById(R.id.line_right);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
        mTvCenter = (TextView) itemView.findViewById(R.id.tv_center);
        mIvMore = (ImageView) itemView.findViewById(R.id.iv_more);
        mLlMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        mLlItemHeader = (LinearLayout) itemView.findViewById(R.id.ll_itemHeader);
        mRvH2Subscribe = (RecyclerView) itemView.findViewById(R.id.rv_subscribe);
        mLlSubscribe = (LinearLayout) itemView.findViewById(R.id.ll_subscribe);

        // The decoration is added once here rather than in initData, so repeated binds do not
        // stack decorations on the grid.
        if (isShowDecoration) {
            mRvH2Subscribe.addItemDecoration(new SubscribeGridItemDecoration(itemView.getContext()));
        }
    }

    public void setOnSubscribeLongClick(SubscribeH4PlusAdapter.OnSubscribeLongClick mOnSubscribeLongClick) {
        this.mOnSubscribeLongClick = mOnSubscribeLongClick;
    }

    public void setSubscribeTextColor(String textColor) {
        mSubscribeTextColor = textColor;
    }

    public void initData(@NonNull SubscribeExhibitionInfoWithMore dataBean, final Context context) {
        mLlItemHeader.setVisibility(mIsShowTitle ? View.VISIBLE : View.GONE);
        // A left-aligned title hides the left view and both lines; otherwise all three are shown.
        mVLeft.setVisibility(mIsTitleLeft ? View.GONE : View.VISIBLE);
        mLineLeft.setVisibility(mIsTitleLeft ? View.GONE : View.VISIBLE);
        mLineRight.setVisibility(mIsTitleLeft ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the more area's space in the layout.
        mLlMore.setVisibility(mIsShowMore ? View.VISIBLE : View.INVISIBLE);
        // The header texts are fixed: "去订阅" on the more area and "我的应用" as the title.
        mTvMore.setText("去订阅");
        mTvCenter.setText("我的应用");
        if (mIsShowMore) {
            mIvMore.setImageResource(mImgResId);
            // The header listener field is read on click, so a listener set after initData still
            // receives it. Without the more area, the header click is removed.
            mLlItemHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/SubscribeH4PlusViewHolder$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/SubscribeH4PlusViewHolder$1#onClick", null);
                    if (mOnExhibitionHeaderClickListener != null) {
                        mOnExhibitionHeaderClickListener.onExhibitionHeaderClick(view);
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        } else {
            mLlItemHeader.setOnClickListener(null);
        }
        // A fresh adapter is built on every bind from the nested data. getData() and
        // getExhibitionInfoDo() must not return null here.
        mSubscribeH4PlusAdapter = new SubscribeH4PlusAdapter(dataBean.getData().getData(), context);
        mSubscribeH4PlusAdapter.setMoreIconUrl(dataBean.getData().getExhibitionInfoDo().getMoreImg());
        mSubscribeH4PlusAdapter.setMoreName(dataBean.getData().getExhibitionInfoDo().getName());
        mSubscribeH4PlusAdapter.setSubscribeTextColor(mSubscribeTextColor);
        // Four columns per row, so ten adapter items fill rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        mRvH2Subscribe.setLayoutManager(gridLayoutManager);
        // The callback is set before setAdapter, so the adapter has it when the grid binds its
        // items.
        if (null != mOnSubscribeLongClick) {
            mSubscribeH4PlusAdapter.setOnSubscribeLongClick(mOnSubscribeLongClick);
        }
        mRvH2Subscribe.setAdapter(mSubscribeH4PlusAdapter);
    }

    /**
     * 是否显示更多和标题
     *
     * @param resId
     * @param isShowMore
     */
    public void setExtraData(@DrawableRes int resId, boolean isShowMore, boolean isShowTitle) {
        // resId is applied only when isShowMore is true; when it is false, the icon is not set.
        mImgResId = resId;
        mIsShowMore = isShowMore;
        mIsShowTitle = isShowTitle;
    }

    /**
     * True hides the left view and both lines at the next bind.
     */
    public void setTitleLeft(boolean isTitleLeft) {
        mIsTitleLeft = isTitleLeft;
    }

    /**
     * Header click callback; it is wired only while the more area is shown.
     */
    public interface OnExhibitionHeaderClickListener {
        void onExhibitionHeaderClick(View view);
    }

    public void setOnExhibitionHeaderClickListener(OnExhibitionHeaderClickListener mOnExhibitionHeaderClickListener) {
        this.mOnExhibitionHeaderClickListener = mOnExhibitionHeaderClickListener;
    }
}

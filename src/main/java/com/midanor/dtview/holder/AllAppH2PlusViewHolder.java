/*
 * Binds one section of an all-apps list: an optional header with a title and a "more" control,
 * above a two-column grid of the section's services. Callers pass the flags and subscribe data
 * through setExtraData and setSubscribeData before initData, which reads them while binding.
 * Header taps go to OnExhibitionHeaderClickListener. Subscribe taps travel from the grid's
 * AllAppH2PlusAdapter to this holder, which passes them on to its own OnSubscribeClickListener.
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
import com.midanor.dtdataengine.bean.ServiceAppInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.AllAppH2PlusAdapter;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtview.decoration.GridItemDecoration;

import java.util.List;

public class AllAppH2PlusViewHolder extends RecyclerView.ViewHolder implements AllAppH2PlusAdapter.OnSubscribeClickListener {

    private int mImgResId;
    private boolean mIsShowMore;
    private boolean mIsShowTitle;
    private boolean mIsShowSubscribe;
    private List<SubscribeInfo> mSubscribeInfo;

    private View mVLeft;
    private View mLineLeft;
    private View mLineRight;
    private ImageView mIvIcon;
    private TextView mTvCenter;
    private TextView mTvMore;
    private ImageView mIvMore;
    private LinearLayout mLlItemHeader;
    private RecyclerView mRvH2Services;
    private OnExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    private LinearLayout mLlMore;
    private OnSubscribeClickListener mOnSubscribeClickListener;

    /**
     * isShowDecoration is applied once, when the holder is created. Doing this here rather than in
     * initData keeps each rebind from adding another GridItemDecoration to the grid.
     */
    public AllAppH2PlusViewHolder(View itemView, boolean isShowDecoration) {
        super(itemView);
        mVLeft = itemView.findViewById(R.id.v_left);
        mLineLeft = itemView.findViewById(R.id.line_left);
        mLineRight = itemView.findViewById(R.id.line_right);
        mIvIcon = itemView.findViewById(R.id.iv_icon);
        mTvMore = itemView.findViewById(R.id.tv_more);
        mTvCenter = itemView.findViewById(R.id.tv_center);
        mIvMore = itemView.findViewById(R.id.iv_more);
        mLlMore = itemView.findViewById(R.id.ll_more);
        mLlItemHeader = itemView.findViewById(R.id.ll_itemHeader);
        mRvH2Services = itemView.findViewById(R.id.rv_services);
        if (isShowDecoration) {//如果传入的标志为true
            mRvH2Services.addItemDecoration(new GridItemDecoration(itemView.getContext()));//添加装饰器
        }
    }

    /**
     * Stores display options that initData reads later. Until this is called, the defaults (0,
     * false, false) hide both the header and the more control.
     */
    public void setExtraData(@DrawableRes int resId, boolean isShowMore, boolean isShowTitle) {
        mImgResId = resId;
        mIsShowMore = isShowMore;
        mIsShowTitle = isShowTitle;
    }

    /**
     * The list is handed to each adapter built in initData, so a change takes effect only at the
     * next initData call.
     */
    public void setSubscribeData(boolean isShowSubscribe, List<SubscribeInfo> data) {
        mSubscribeInfo = data;
        mIsShowSubscribe = isShowSubscribe;
    }

    /**
     * Rebinds the holder from dataBean. When the category object is null, the title keeps whatever
     * text an earlier bind left. The more control uses INVISIBLE rather than GONE, so its space
     * stays and the title does not shift. When services are present, every call sets a fresh
     * adapter and a two-column GridLayoutManager. When there are none, the grid keeps its previous
     * adapter.
     */
    public void initData(@NonNull ServiceAppInfo.ServiceAppInfoBean dataBean, Context context) {
        mLlItemHeader.setVisibility(mIsShowTitle ? View.VISIBLE : View.GONE);
        if (dataBean.getServiceCategoryDataBo() != null) {
            mTvCenter.setText(dataBean.getServiceCategoryDataBo().getName());
        }
        mLlMore.setVisibility(mIsShowMore ? View.VISIBLE : View.INVISIBLE);//根据标志设置是否显示
        if (mIsShowMore) {
            mIvMore.setImageResource(mImgResId);
            //设置点击事件
            mLlItemHeader.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/AllAppH2PlusViewHolder$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/AllAppH2PlusViewHolder$1#onClick", null);
                    if (mOnExhibitionHeaderClickListener != null) {
                        mOnExhibitionHeaderClickListener.onExhibitionHeaderClick(view);
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        } else {
            // Clears the listener so that a recycled holder that once had the more control no
            // longer reacts to header taps.
            mLlItemHeader.setOnClickListener(null);
        }
        if (dataBean.getServiceInfoDos() != null) {
            AllAppH2PlusAdapter adapter = new AllAppH2PlusAdapter(dataBean.getServiceInfoDos(), context);
            adapter.setShowSubscribe(mIsShowSubscribe);
            adapter.setSubscribeInfoList(mSubscribeInfo);
            // Registering this holder routes subscribe taps from the adapter through
            // onSubscribeClick below.
            adapter.setOnSubscribeClickListener(this);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            mRvH2Services.setLayoutManager(layoutManager);
            mRvH2Services.setAdapter(adapter);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnExhibitionHeaderClickListener(OnExhibitionHeaderClickListener onExhibitionHeaderClickListener) {
        mOnExhibitionHeaderClickListener = onExhibitionHeaderClickListener;
    }

    /**
     * Relays a subscribe tap from the adapter. If no listener has been set, the tap is dropped.
     */
    @Override
    public void onSubscribeClick(View view) {
        if (mOnSubscribeClickListener != null) {
            mOnSubscribeClickListener.onSubscribeClick(view);
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener onSubscribeClickListener) {
        mOnSubscribeClickListener = onSubscribeClickListener;
    }

    public interface OnExhibitionHeaderClickListener {
        void onExhibitionHeaderClick(View view);
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick(View view);
    }
}

/*
 * A list row holder that shows a header (title, left bar and lines, a "more" area) above a nested
 * RecyclerView of subscription entries laid out in two horizontal rows. The setters only store
 * flags, the icon id and the listener, and initData reads them. So for each bind, setExtraData,
 * setTitleLeft and setOnExhibitionHeaderClickListener must be called before initData. The optional
 * grid decoration is added once, when the holder is built.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.SubscribeV2PlusAdapter;
import com.midanor.dtview.decoration.SubscribeGridItemDecoration;

public class SubscribeV2PlusViewHolder extends RecyclerView.ViewHolder {

    /**
     * Replaced by a new adapter on each initData whose bean has non-null data.
     */
    private SubscribeV2PlusAdapter mSubscribeV2PlusAdapter;
    private View mVLeft;
    private ImageView mIvIcon;
    private TextView mTvMore;
    private RecyclerView mRvH2Subscribe;
    /**
     * Icon for the "more" area; it is applied only when mIsShowMore is true.
     */
    private @DrawableRes int mImgResId;
    private OnExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    /**
     * All three flags default to false, so a holder bound without setExtraData hides the whole
     * header, and the "more" area is invisible.
     */
    private boolean mIsTitleLeft;
    private boolean mIsShowTitle;
    private boolean mIsShowMore;

    private TextView mTvCenter;
    private ImageView mIvMore;
    private LinearLayout mLlMore;
    private LinearLayout mLlItemHeader;
    private View mLineLeft;
    private View mLineRight;

    public SubscribeV2PlusViewHolder(View itemView, boolean isShowDecoration) {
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
        // The decoration is added here rather than in initData because decorations accumulate.
        // Adding one on every bind of a recycled holder would stack spacing.
        if (isShowDecoration) {
            mRvH2Subscribe.addItemDecoration(new SubscribeGridItemDecoration(itemView.getContext()));
        }
    }

    /**
     * Header visibility, text and click handling all come from the flags stored earlier. When
     * mIsShowMore is false, the header's listener is removed.
     */
    public void initData(@NonNull SubscribeExhibitionInfo dataBean, Context context){
        mLlItemHeader.setVisibility(mIsShowTitle?View.VISIBLE:View.GONE);
        // A left-aligned title hides the left bar and both side lines together. A centred title
        // shows all three.
        mVLeft.setVisibility(mIsTitleLeft? View.GONE: View.VISIBLE);
        mLineLeft.setVisibility(mIsTitleLeft? View.GONE: View.VISIBLE);
        mLineRight.setVisibility(mIsTitleLeft? View.GONE: View.VISIBLE);
        // INVISIBLE rather than GONE keeps the space of the "more" area, so the header layout does
        // not shift when it is hidden.
        mLlMore.setVisibility(mIsShowMore?View.VISIBLE:View.INVISIBLE);
        mTvMore.setText("去订阅");
        mTvCenter.setText("我的应用");
        if (mIsShowMore) {
            mIvMore.setImageResource(mImgResId);
            mLlItemHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    // APM tracing brackets the listener call; exitMethod runs after the listener
                    // returns.
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/SubscribeV2PlusViewHolder$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/SubscribeV2PlusViewHolder$1#onClick", null);
                    // The listener field is read at click time, so a listener set after initData
                    // still receives clicks.
                    if (mOnExhibitionHeaderClickListener != null) {
                        mOnExhibitionHeaderClickListener.onExhibitionHeaderClick(view);
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        } else {
            // Holders are recycled, so clearing the listener stops a click handler from an earlier
            // bind staying on a row that should not react.
            mLlItemHeader.setOnClickListener(null);
        }
        // When getData() is null, the nested list keeps whatever adapter and layout manager it
        // already had.
        if (dataBean.getData() != null) {
            mSubscribeV2PlusAdapter = new SubscribeV2PlusAdapter(dataBean.getData(), context);
            // Span count 2 with HORIZONTAL orientation gives two rows that scroll sideways. For
            // example, five entries fill three columns, with the last column holding one entry.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            mRvH2Subscribe.setLayoutManager(staggeredGridLayoutManager);
            mRvH2Subscribe.setAdapter(mSubscribeV2PlusAdapter);
        }

    }


    public void setExtraData(@DrawableRes int resId, boolean isShowMore, boolean isShowTitle) {
        this.mImgResId = resId;
        this.mIsShowMore = isShowMore;
        this.mIsShowTitle = isShowTitle;
    }

    public void setTitleLeft(boolean isTitleLeft) {
        this.mIsTitleLeft = isTitleLeft;
    }

    public void setOnExhibitionHeaderClickListener(OnExhibitionHeaderClickListener onExhibitionHeaderClickListener) {
        this.mOnExhibitionHeaderClickListener = onExhibitionHeaderClickListener;
    }

    public interface OnExhibitionHeaderClickListener{
        void onExhibitionHeaderClick(View view);
    }

}

/*
 * Binds the header row of an exhibition section: title text and color, an optional icon loaded
 * with Glide, and an optional "more" control that makes the whole header clickable. setExtraData
 * must come before initData, which reads its flags. Header taps go to the listener given through
 * setOnExhibitionHeaderClickListener. That field is read at tap time, so the listener can be set
 * before or after binding. The two static helpers let code in subclasses or this package cancel a
 * stale Glide load and blank an unused slot.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;

public class BaseExhibitionViewHolder extends RecyclerView.ViewHolder {

    private int mImgResId;
    private boolean mIsShowMore;
    private boolean mIsTitleLeft;
    private boolean mIsShowTitle;

    private View mVLeft;
    private View mLineLeft;
    private View mLineRight;
    private ImageView mIvIcon;
    private TextView mTvCenter;
    private TextView mTvMore;
    private ImageView mIvMore;
    private LinearLayout mLlItemHeader;
    private onExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    private LinearLayout mLlMore;

    public BaseExhibitionViewHolder(View itemView) {
        super(itemView);
        mVLeft = itemView.findViewById(R.id.v_left);
        mLineLeft = itemView.findViewById(R.id.line_left);
        mLineRight = itemView.findViewById(R.id.line_right);
        mIvIcon = itemView.findViewById(R.id.iv_item_header_icon);
        mTvMore = itemView.findViewById(R.id.tv_more);
        mTvCenter = itemView.findViewById(R.id.tv_center);
        mIvMore = itemView.findViewById(R.id.iv_more);
        mLlMore = itemView.findViewById(R.id.ll_more);
        mLlItemHeader = itemView.findViewById(R.id.ll_itemHeader);
    }

    /**
     * Before this call the defaults are 0 and false, which hide both the header and the more
     * control.
     */
    public void setExtraData(@DrawableRes int imgResId, boolean isShowMore, boolean isShowTitle) {
        this.mImgResId = imgResId;
        this.mIsShowMore = isShowMore;
        this.mIsShowTitle = isShowTitle;
    }

    public void setTitleLeft(boolean isTitleLeft) {
        this.mIsTitleLeft = isTitleLeft;
    }

    public void initData(@NonNull ServiceInfo.DataBean dataBean, Context context) {
        if (mIsShowTitle) {
            mLlItemHeader.setVisibility(View.VISIBLE);
        } else {
            mLlItemHeader.setVisibility(View.GONE);
        }

        // A null exhibition name leaves the title text from an earlier bind in place.
        if (dataBean.getExhibitionName() != null) {
            mTvCenter.setText(dataBean.getExhibitionName());
        }

        // Tools.isEmpty decides whether there is an image. When there is none, the icon is hidden
        // rather than left showing a previous picture.
        if (!Tools.isEmpty(dataBean.getExhibitionImg())) {
            mIvIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(dataBean.getExhibitionImg()).into(mIvIcon);
        } else {
            mIvIcon.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException on text it cannot read. The catch logs
        // the error and the title keeps its current color, so a bad color value does not stop the
        // rest of the bind.
        if (dataBean.getColor() != null) {
            try {
                mTvCenter.setTextColor(Color.parseColor(dataBean.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // INVISIBLE keeps the more control's space in the row, so the title stays in place whether
        // or not the control is shown.
        if (mIsShowMore) {
            mLlMore.setVisibility(View.VISIBLE);
        } else {
            mLlMore.setVisibility(View.INVISIBLE);
        }
        if (mIsShowMore) {
            mIvMore.setImageResource(mImgResId);
            mLlItemHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/BaseExhibitionViewHolder$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/BaseExhibitionViewHolder$1#onClick", null);
                    // The listener field is read when the header is tapped, not when it is bound.
                    // If it is null, the tap does nothing.
                    if (mOnExhibitionHeaderClickListener != null) {
                        mOnExhibitionHeaderClickListener.onExhibitionHeaderClick(view);
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        } else {
            // Removing the listener stops a recycled header from still reacting to taps after it
            // loses the more control.
            mLlItemHeader.setOnClickListener(null);
        }
    }

    public void setOnExhibitionHeaderClickListener(onExhibitionHeaderClickListener onExhibitionHeaderClickListener) {
        mOnExhibitionHeaderClickListener = onExhibitionHeaderClickListener;
    }

    public interface onExhibitionHeaderClickListener {
        void onExhibitionHeaderClick(View v);
    }

    /** Cancels a slot's image load from an earlier bind, so its bitmap cannot land on this one. */
    protected static void cancelLoad(Target<?> target) {
        if (target != null) {
            Glide.clear(target);
        }
    }

    /** Empties a slot that has no service: no background, no text, not clickable. */
    protected static void clearSlot(LinearLayout slot, TextView name, TextView intro) {
        slot.setBackgroundDrawable(null);
        slot.setClickable(false);
        name.setText("");
        intro.setText("");
    }
}

/*
 * Binds one list row from a CommonSettingInfo: the visibility, images, colors, texts and text
 * sizes of a left and right image and a left and right text. The left image and left text get a
 * left margin from setMarginLeft. That call must come before initData, because the margin is read
 * during binding. Taps anywhere on the row go to the onSettingClickListener, with the row's
 * adapter position in the view's tag.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtview.R;
import com.midanor.dtview.bean.CommonSettingInfo;

public class CommonSettingViewHolder extends RecyclerView.ViewHolder {

    private ImageView mIvLeft;
    private TextView mTvLeft;
    private ImageView mIvRight;
    private TextView mTvRight;
    /**
     * Starts at 0, which gives no left margin, until setMarginLeft sets it.
     */
    private int mMarginLeft;
    private onSettingClickListener mOnSettingClickListener;

    public CommonSettingViewHolder(View itemView) {
        super(itemView);
        mIvLeft = itemView.findViewById(R.id.iv_left);
        mTvLeft = itemView.findViewById(R.id.tv_left);
        mIvRight = itemView.findViewById(R.id.iv_right);
        mTvRight = itemView.findViewById(R.id.tv_right);
    }

    public void initData(CommonSettingInfo commonSettingInfo, Context context) {
        mIvLeft.setVisibility(commonSettingInfo.isLeftImgShow() ? View.VISIBLE : View.GONE);
        mTvLeft.setVisibility(commonSettingInfo.isLeftTextShow() ? View.VISIBLE : View.GONE);
        mIvRight.setVisibility(commonSettingInfo.isRightImgShow() ? View.VISIBLE : View.GONE);
        mTvRight.setVisibility(commonSettingInfo.isRightTextShow() ? View.VISIBLE : View.GONE);

        // All four resource calls share one try, so the first id that is not found skips the rest.
        // For example, a missing left image id leaves the right image and both text colors unset,
        // keeping their earlier values.
        try {
            mIvLeft.setImageResource(commonSettingInfo.getIvLeftResId());
            mIvRight.setImageResource(commonSettingInfo.getIvRightResId());
            mTvLeft.setTextColor(ContextCompat.getColor(context, commonSettingInfo.getTvLeftColorId()));
            mTvRight.setTextColor(ContextCompat.getColor(context, commonSettingInfo.getTvRightColorId()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // New LayoutParams replace those from the layout file on every bind. The margin value is
        // passed through Tools.dp2px before use.
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.setMargins(Tools.dp2px(mMarginLeft), 0, 0, 0);
        mIvLeft.setLayoutParams(ivParams);
        // Width 0 with weight 1 lets the left text take the space that the row's other children
        // leave over.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(Tools.dp2px(mMarginLeft), 0, 0, 0);
        tvParams.weight = 1;
        mTvLeft.setLayoutParams(tvParams);
        mTvLeft.setText(commonSettingInfo.getTvLeft());
        mTvRight.setText(commonSettingInfo.getTvRight());
        // TextView.setTextSize(float) reads the value in scaled pixels (sp).
        mTvLeft.setTextSize(commonSettingInfo.getTvLeftTextSize());
        mTvRight.setTextSize(commonSettingInfo.getTvRightTextSize());

        // The listener receives only the item view, so this tag is how it learns which row was
        // tapped.
        itemView.setTag(getAdapterPosition());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/CommonSettingViewHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/CommonSettingViewHolder$1#onClick", null);
                if (mOnSettingClickListener != null) {
                    mOnSettingClickListener.onSettingClick(view);
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setOnSettingClickListener(onSettingClickListener onSettingClickListener) {
        mOnSettingClickListener = onSettingClickListener;
    }

    public interface onSettingClickListener {
        void onSettingClick(View view);
    }
}

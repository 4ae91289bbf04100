/*
 * Binds one message row: an optional header with app icon, app name and time, a content area that
 * opens the message's content URL, and a bottom bar with up to two action buttons that open their
 * own URLs. Each URL is opened by first setting the static OpenUrlUtil.mTitle to the message title
 * and then calling OpenUrlUtil.openUrl, so the title travels through that shared field. initData
 * rebuilds the listeners each time, and they capture the current dataBean, so a recycled row opens
 * the current message's links.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout rlTitle;
    /**
     * Defaults to true, so the header is shown unless setShowHeader(false) is called before
     * initData.
     */
    private boolean mIsShowHeader = true;
    private ImageView ivType;
    private TextView tvType;
    private TextView tvTime;
    private ImageView ivMore;
    private onMessageHeaderClickListener mOnMessageHeaderClickListener;
    private LinearLayout llContent;

    private LinearLayout messageBottom;
    private TextView tvAction1;
    private TextView tvAction2;
    private View line;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
        ivType = (ImageView) itemView.findViewById(R.id.iv_message_type);
        tvType = (TextView) itemView.findViewById(R.id.tv_item_message_title);
        tvTime = (TextView) itemView.findViewById(R.id.tv_item_message_time);
        ivMore = (ImageView) itemView.findViewById(R.id.iv_item_message_more);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        line = itemView.findViewById(R.id.item_fenge_line);
        tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
        tvAction2 = (TextView) itemView.findViewById(R.id.tv_action2);
        messageBottom = (LinearLayout) itemView.findViewById(R.id.ll_message_bottom);
    }

    /**
     * rlTitle and llContent are null-checked, so layouts without a header or content area can use
     * this holder. The icon, name, time and bottom-bar views are used without a check and must
     * exist in the layout.
     */
    public void initData(MessageInfo.DataBeanX.DataBean dataBean, Context context) {
        if (rlTitle != null) {
            rlTitle.setVisibility(mIsShowHeader ? View.VISIBLE : View.GONE);
            // The tag holds the row's adapter position at bind time, so the header listener can
            // tell which row was tapped from the view alone.
            rlTitle.setTag(getAdapterPosition());
            rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/BaseMessageViewHolder$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/BaseMessageViewHolder$1#onClick", null);
                    if (mOnMessageHeaderClickListener != null) {
                        mOnMessageHeaderClickListener.onMessageHeaderClick(view);
                    }
                    UserTraceMachine.exitMethod();
                }
            });
        }
        Glide.with(context).load(dataBean.getAppIcon()).into(ivType);
        tvType.setText(dataBean.getAppName());
        tvTime.setText(dataBean.getCreateTime());
        if (llContent != null) {
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/BaseMessageViewHolder$2", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/BaseMessageViewHolder$2#onClick", null);
                    // mTitle must be set before openUrl because the title reaches it through this
                    // static field, not as an argument.
                    OpenUrlUtil.mTitle = dataBean.getTitle();
                    OpenUrlUtil.openUrl(context, dataBean.getContentUrl());
                    UserTraceMachine.exitMethod();
                }
            });
        }
        // TextUtils.isEmpty treats both null and "" as missing, so a message with no action names
        // hides the whole bottom bar.
        if (TextUtils.isEmpty(dataBean.getActionName1()) && TextUtils.isEmpty(dataBean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
        } else {
            messageBottom.setVisibility(View.VISIBLE);
            // The divider starts visible, and each branch below hides it when its action is
            // missing, so it shows only when both actions are present. For example, names "Reply"
            // and "" show tvAction1 alone with no divider.
            line.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(dataBean.getActionName1())) {
                // The hidden button keeps any listener from an earlier bind, but while it is GONE
                // it cannot be tapped.
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction1.setVisibility(View.VISIBLE);
                tvAction1.setText(dataBean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/BaseMessageViewHolder$3", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/BaseMessageViewHolder$3#onClick", null);
                        OpenUrlUtil.mTitle = dataBean.getTitle();
                        OpenUrlUtil.openUrl(context, dataBean.getActionUrl1());
                        UserTraceMachine.exitMethod();
                    }
                });
            }
            if (TextUtils.isEmpty(dataBean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction2.setVisibility(View.VISIBLE);
                tvAction2.setText(dataBean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/holder/BaseMessageViewHolder$4", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/holder/BaseMessageViewHolder$4#onClick", null);
                        OpenUrlUtil.mTitle = dataBean.getTitle();
                        OpenUrlUtil.openUrl(context, dataBean.getActionUrl2());
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * Must be called before initData to take effect, because the flag is only read there.
     */
    public void setShowHeader(boolean isShowHeader) {
        this.mIsShowHeader = isShowHeader;
    }

    /**
     * The listener is read when the header is tapped, so it may be set before or after initData.
     */
    public void setOnMessageHeaderClickListener(onMessageHeaderClickListener onMessageHeaderClickListener) {
        mOnMessageHeaderClickListener = onMessageHeaderClickListener;
    }

    public interface onMessageHeaderClickListener {
        void onMessageHeaderClick(View v);
    }
}

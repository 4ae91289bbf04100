package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a message summary row with title, app name, time, app icon and unread badge. Row clicks go
 * to the listener set through setOnMessageCommonClickListener.
 */
public class MessageCommonViewBinder extends ItemViewBinder<MessageInfo.DataBeanX.DataBean, MessageCommonViewBinder.MessageCommonViewHolder> {

    private onMessageCommonClickListener mOnMessageCommonClickListener;

    private Context mContext;//用于Glide加载
    private boolean mIsRead;
    private int mArrowImgRes;
    private int mNotificationImgRes;
    private static final String DATE = "date";

    @NonNull
    @Override
    protected MessageCommonViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.dtview_message_item_common, viewGroup, false);
        // Glide loads with the context of the most recently inflated row, and that context is used
        // for every later bind.
        mContext = inflate.getContext();
        return new MessageCommonViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageCommonViewHolder messageCommonViewHolder, @NonNull MessageInfo.DataBeanX.DataBean dataBean) {
        messageCommonViewHolder.mTvMessage.setText(dataBean.getTitle());
        messageCommonViewHolder.mTvCategory.setText(dataBean.getAppName());
        messageCommonViewHolder.mTvTime.setText(dataBean.getCreateAt());
        Glide.with(mContext).load(dataBean.getAppIcon()).into(messageCommonViewHolder.mIvCategory);
        int sumUnReadNum = dataBean.getUnReadNum();
        // The badge is hidden when the count is 0. Above 99 it shows the "more" drawable with no
        // digits: 120 shows an empty badge, while 99 shows "99".
        messageCommonViewHolder.mTvUnreadNum.setVisibility(dataBean.getUnReadNum() == 0 ? View.GONE : View.VISIBLE);
        if (sumUnReadNum > 99) {
            messageCommonViewHolder.mTvUnreadNum.setText("");
            messageCommonViewHolder.mTvUnreadNum.setBackgroundResource(R.drawable.dtview_unread_more);
        } else {
            messageCommonViewHolder.mTvUnreadNum.setText(sumUnReadNum + "");
        }
        // The tag holds the adapter position at bind time, so the click listener can read which
        // row was clicked from the view alone.
        messageCommonViewHolder.itemView.setTag(messageCommonViewHolder.getAdapterPosition());
        // The listener field is read at click time, so a listener registered after binding still
        // receives clicks.
        messageCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracing calls wrap the handler. exitMethod has to stay paired with
                // enterMethod, so any early return must come after exitMethod.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/component/MessageCommonViewBinder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/component/MessageCommonViewBinder$1#onClick", null);
                if (mOnMessageCommonClickListener != null) {
                    mOnMessageCommonClickListener.onMessageCommonClick(v);
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Compares date with the date last stored for the current user and app, under the key userId +
     * "date" + appId. If nothing is stored, "1970-01-01 00:00:00" is compared. A null date throws.
     */
    private boolean isRead(String date, String appId) {
        String userId = SharedPreferencesUtil.getString("user_id", "");
        String dateTmp = SharedPreferencesUtil.getString(userId + DATE + appId, "1970-01-01 00:00:00");
        return date.equals(dateTmp);
    }

    /**
     * 通知是否已读
     */
    @Deprecated
    public void setRead(boolean read) {
        mIsRead = read;
    }

    public void setArrowImgRes(@DrawableRes int arrowImgRes) {
        mArrowImgRes = arrowImgRes;
    }

    public void setNotificationImgRes(@DrawableRes int notificationImgRes) {
        mNotificationImgRes = notificationImgRes;
    }

    class MessageCommonViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCategory;
        private TextView mTvUnreadNum;
        private TextView mTvMessage;
        private TextView mTvCategory;
        private TextView mTvTime;

        public MessageCommonViewHolder(View itemView) {
            super(itemView);
            mIvCategory = itemView.findViewById(R.id.iv_category);
            mTvUnreadNum = itemView.findViewById(R.id.tv_unread_num);
            mTvMessage = itemView.findViewById(R.id.tv_message);
            mTvCategory = itemView.findViewById(R.id.tv_category);
            mTvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * With a null listener, clicks are ignored.
     */
    public void setOnMessageCommonClickListener(onMessageCommonClickListener onMessageCommonClickListener) {
        mOnMessageCommonClickListener = onMessageCommonClickListener;
    }

    public interface onMessageCommonClickListener {
        void onMessageCommonClick(View v);
    }
}

/*
 * Binds one message entry into a MessagePayViewHolder from the pay message layout. The binder
 * stores whether headers show and an optional header click listener. It pushes both into each
 * holder during onBindViewHolder, together with the context from the inflated view.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.BaseMessageViewHolder;
import com.midanor.dtview.holder.MessagePayViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class MessagePayViewBinder extends ItemViewBinder<MessageInfo.DataBeanX.DataBean, MessagePayViewHolder> {

    private Context mContext;

    /**
     * True by default; a new value reaches only rows bound after the change.
     */
    private boolean mIsShowHeader = true;
    private BaseMessageViewHolder.onMessageHeaderClickListener mOnMessageHeaderClickListener;



    @NonNull
    @Override
    protected MessagePayViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.dtview_message_item_pay, viewGroup, false);
        mContext = inflate.getContext();
        return new MessagePayViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull MessagePayViewHolder messageProgressViewHolder, @NonNull MessageInfo.DataBeanX.DataBean dataBean) {
        // The header flag goes in before initData, so it is already set when the holder fills in
        // the message.
        messageProgressViewHolder.setShowHeader(mIsShowHeader);
        messageProgressViewHolder.initData(dataBean, mContext);
        // Only a non-null listener is passed; otherwise the holder's current listener stays.
        if (mOnMessageHeaderClickListener != null) {
            messageProgressViewHolder.setOnMessageHeaderClickListener(mOnMessageHeaderClickListener);
        }
    }

    public void setShowHeader(boolean showHeader) {
        mIsShowHeader = showHeader;
    }

    public void setOnMessageHeaderClickListener(BaseMessageViewHolder.onMessageHeaderClickListener onMessageHeaderClickListener) {
        mOnMessageHeaderClickListener = onMessageHeaderClickListener;
    }
}

/*
 * Supplies the plain-text message row. onCreateViewHolder inflates the layout and keeps its
 * Context. onBindViewHolder applies the binder-wide header flag, fills the holder through initData
 * with that Context, then attaches the header click listener if one was set. The two setters
 * affect every row bound after they are called.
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
import com.midanor.dtview.holder.MessageTextViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class MessageTextViewBinder extends ItemViewBinder<MessageInfo.DataBeanX.DataBean, MessageTextViewHolder> {
    private Context mContext;

    /**
     * The header is shown by default. setShowHeader changes it for rows bound later, while rows
     * already on screen keep their state until they are bound again.
     */
    private boolean mIsShowHeader = true;
    private BaseMessageViewHolder.onMessageHeaderClickListener mOnMessageHeaderClickListener;

    @NonNull
    @Override
    protected MessageTextViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_message_item_text, parent, false);
        mContext = view.getContext();
        return new MessageTextViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageTextViewHolder holder, @NonNull MessageInfo.DataBeanX.DataBean item) {
        holder.setShowHeader(mIsShowHeader);
        holder.initData(item, mContext);
        // A null listener is skipped rather than passed on, so a recycled holder keeps whatever
        // listener it was given earlier.
        if (mOnMessageHeaderClickListener != null) {
            holder.setOnMessageHeaderClickListener(mOnMessageHeaderClickListener);
        }
    }

    public void setShowHeader(boolean showHeader) {
        mIsShowHeader = showHeader;
    }

    public void setOnMessageHeaderClickListener(BaseMessageViewHolder.onMessageHeaderClickListener onMessageHeaderClickListener) {
        mOnMessageHeaderClickListener = onMessageHeaderClickListener;
    }
}

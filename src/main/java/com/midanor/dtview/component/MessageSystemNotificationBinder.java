/*
 * Supplies the system-notification row for a multitype RecyclerView list. onCreateViewHolder
 * inflates the row and records its Context, and onBindViewHolder passes each message item and that
 * Context to the holder's initData.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.MessageSystemNotificationHolder;

import me.drakeet.multitype.ItemViewBinder;

public class MessageSystemNotificationBinder extends ItemViewBinder<MessageInfo.DataBeanX.DataBean, MessageSystemNotificationHolder> {
    /**
     * Taken from the last view inflated and reused by every bind. It is filled in before the first
     * bind, since a holder must be created before it can be bound.
     */
    private Context mContext;

    @NonNull
    @Override
    protected MessageSystemNotificationHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_message_item_system_notification, parent, false);
        mContext = view.getContext();
        return new MessageSystemNotificationHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageSystemNotificationHolder holder, @NonNull MessageInfo.DataBeanX.DataBean item) {
        holder.initData(item, mContext);
    }
}

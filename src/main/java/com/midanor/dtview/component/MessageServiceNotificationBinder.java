/*
 * Supplies the service-notification row for a multitype RecyclerView list. onCreateViewHolder
 * inflates the row and keeps the view's Context, and onBindViewHolder hands each message item and
 * that Context to the holder's initData.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.MessageServiceNotificationHolder;

import me.drakeet.multitype.ItemViewBinder;

public class MessageServiceNotificationBinder extends ItemViewBinder<MessageInfo.DataBeanX.DataBean, MessageServiceNotificationHolder> {
    /**
     * Context of the most recently inflated row, shared by every later bind. It is set before any
     * bind runs, because the adapter creates a holder before binding it.
     */
    private Context mContext;

    @NonNull
    @Override
    protected MessageServiceNotificationHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_message_item_service_notification, parent, false);
        mContext = view.getContext();
        return new MessageServiceNotificationHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageServiceNotificationHolder holder, @NonNull MessageInfo.DataBeanX.DataBean item) {
        holder.initData(item, mContext);
    }
}

/*
 * Shows a system notification with its creation time and text, and makes the text open the
 * message's content link under the message title. No base binding runs, because this extends the
 * plain RecyclerView holder.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class MessageSystemNotificationHolder extends RecyclerView.ViewHolder {

    private TextView tvTime,tvContent;

    public MessageSystemNotificationHolder(View itemView) {
        super(itemView);
        tvTime = (TextView) itemView.findViewById(R.id.tv_message_item_time);
        tvContent = (TextView) itemView.findViewById(R.id.tv_message_item_content);
    }

    public void initData(final MessageInfo.DataBeanX.DataBean dataBean, final  Context context) {
        tvTime.setText(dataBean.getCreateAt());
        tvContent.setText(dataBean.getText());
        // Only the content text is clickable, not the whole row. The listener is replaced on each
        // bind so it captures the current data bean.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/MessageSystemNotificationHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/MessageSystemNotificationHolder$1#onClick",
                        null);
                // The static title is written just before openUrl runs, so it holds this message's
                // title when the link opens.
                OpenUrlUtil.mTitle = dataBean.getTitle();
                OpenUrlUtil.openUrl(context, dataBean.getContentUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

/*
 * Shows a service notification row with its creation time, its text and an app name as title, and
 * makes the content block open the message's link. It extends the plain RecyclerView holder, so no
 * base binding runs and every field is filled here. Each bind installs a new click listener, so a
 * recycled row opens the link of the item it was last bound to.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class MessageServiceNotificationHolder extends RecyclerView.ViewHolder {

    private TextView tvTime;
    private LinearLayout llContent;
    private TextView tvContent;
    private TextView tvTitle;

    public MessageServiceNotificationHolder(View itemView) {
        super(itemView);
        tvTime = (TextView) itemView.findViewById(R.id.tv_message_item_time);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_service_content);
        tvContent = (TextView) itemView.findViewById(R.id.tv_message);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    }

    public void initData(final MessageInfo.DataBeanX.DataBean dataBean, final  Context context) {
        tvTime.setText(dataBean.getCreateAt());
        tvContent.setText(dataBean.getText());
        // The app name is cast to String, so a value of another type throws ClassCastException at
        // bind time.
        tvTitle.setText((String) dataBean.getAppNameBack());
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/MessageServiceNotificationHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/MessageServiceNotificationHolder$1#onClick",
                        null);
                // The helper's static title is written just before the link is opened, so at that
                // moment it holds this row's app name.
                OpenUrlUtil.mTitle = (String) dataBean.getAppNameBack();
                OpenUrlUtil.openUrl(context, dataBean.getContentUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }
}

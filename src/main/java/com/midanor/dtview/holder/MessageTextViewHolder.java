/*
 * Binds a plain text message: after the base holder fills the shared fields, the message title and
 * body text are set on two text views.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class MessageTextViewHolder extends BaseMessageViewHolder {

    private TextView tvTitle,tvMessage;

    public MessageTextViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
        tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
    }


    @Override
    public void initData(MessageInfo.DataBeanX.DataBean dataBean, Context context) {
        // Super runs first, so the shared fields are bound before these two.
        super.initData(dataBean,context);
        tvTitle.setText(dataBean.getTitle());
        tvMessage.setText(dataBean.getText());
    }
}

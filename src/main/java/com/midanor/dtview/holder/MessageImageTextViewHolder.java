/*
 * Shows a message that has both text and a picture. The constructor finds the picture and text
 * views; initData runs the base binding, sets the message text, then loads the image URL into the
 * picture view with Glide.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class MessageImageTextViewHolder extends BaseMessageViewHolder {
    private ImageView contentPic;
    private TextView tvMessage;

    public MessageImageTextViewHolder(View itemView) {
        super(itemView);
        contentPic = (ImageView) itemView.findViewById(R.id.iv_message_pic);
        tvMessage = (TextView)itemView.findViewById(R.id.tv_pic_message);
    }

    @Override
    public void initData(MessageInfo.DataBeanX.DataBean dataBean,Context context) {
        // Base binding comes first, before the text and image are set.
        super.initData(dataBean,context);


        tvMessage.setText(dataBean.getText());

        Glide.with(context).load(dataBean.getImgUrl()).into(contentPic);
    }

}

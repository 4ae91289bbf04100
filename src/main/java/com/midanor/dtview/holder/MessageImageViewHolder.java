/*
 * Shows a picture-only message. It uses the same view ids as the text-and-picture holder, but
 * hides the text view and only loads the image URL into the picture view with Glide.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class MessageImageViewHolder extends BaseMessageViewHolder {
    private ImageView contentPic;
    private TextView tvMessage;

    public MessageImageViewHolder(View itemView) {
        super(itemView);
        contentPic = (ImageView) itemView.findViewById(R.id.iv_message_pic);
        tvMessage = (TextView)itemView.findViewById(R.id.tv_pic_message);

    }

    @Override
    public void initData(MessageInfo.DataBeanX.DataBean dataBean,Context context) {

        // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
        tvMessage.setVisibility(View.GONE);
        Glide.with(context).load(dataBean.getImgUrl()).into(contentPic);
    }
}

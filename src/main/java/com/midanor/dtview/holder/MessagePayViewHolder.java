/*
 * Binds a payment message to three text views: the message text as title, the amount after a yuan
 * sign, and a bracketed state label.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

/**
 * 收费缴费
 */

public class MessagePayViewHolder extends BaseMessageViewHolder {

    private TextView tvTitle,tvMoney,tvState;

    public MessagePayViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView)itemView.findViewById(R.id.tv_pay_record_title);
        tvMoney = (TextView) itemView.findViewById(R.id.tv_pay_record_content);
        tvState =(TextView)itemView.findViewById(R.id.tv_pay_record_state);

    }

    @Override
    public void initData(MessageInfo.DataBeanX.DataBean dataBean, Context context) {
        super.initData(dataBean,context);
        tvTitle.setText(dataBean.getText());
        tvMoney.setText("￥"+dataBean.getPaymentMoney());
        // Only payment type 0 counts as paid; every other value, including unknown ones, shows the
        // refunded label.
        if(dataBean.getPaymentType() == 0){
            tvState.setText("(已支付)");
        }else {
            tvState.setText("(已退款)");
        }

    }
}

/*
 * Binds a progress-style message. The base holder fills the shared fields first, then the title is
 * set and the process list gets a horizontal linear layout.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.R;

public class MessageProgressViewHolder extends BaseMessageViewHolder {

    private TextView tvTitle;
    private RecyclerView rvProcess;

    public MessageProgressViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_office_title);
        rvProcess = (RecyclerView) itemView.findViewById(R.id.rv_process);
    }

    @Override
    public void initData(MessageInfo.DataBeanX.DataBean dataBean, Context context) {
        super.initData(dataBean,context);
        tvTitle.setText(dataBean.getTitle());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // No adapter is set in this method. A recycled holder is bound again, and each bind
        // replaces the previous layout manager with a fresh one.
        rvProcess.setLayoutManager(linearLayoutManager);
    }
}

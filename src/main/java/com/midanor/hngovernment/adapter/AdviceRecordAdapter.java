/*
 * Supplies ListView rows for an advice record list. Each row is built from the layout
 * test_item_pay_record, with a ViewHolder cached in the row's tag. getView fills every row with
 * the same fixed title and content, whatever the position. handleFooter holds the logic for a
 * message's action footer: it shows or hides up to two action buttons, and a tap opens
 * NewsActivity through turnToActivity with the action's URL plus the stored access token.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.NewsActivity;
import com.midanor.dtdataengine.bean.MessageInfo;

import java.util.List;

/**
 * With the list constructor the row count is the list size. The count constructor leaves
 * mData null, so getItem only works with the list constructor.
 */
public class AdviceRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageInfo.DataBeanX.DataBean> mData;
    /**
     * Row count that is used only when mData is null, that is, after the count constructor.
     */
    private int mCount;

    public AdviceRecordAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> data) {
        mContext = context;
        mData = data;
    }

    public AdviceRecordAdapter(Context context, int mCount) {
        mContext = context;
        this.mCount = mCount;
    }

    @Override
    public int getCount() {
        // The row count is mData.size() when a list was given, else the count constructor's value.
        return mData != null ? mData.size() : mCount;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so the layout is inflated and its ViewHolder is
        // stored in the tag. A recycled row reuses the holder from its tag and skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.test_item_pay_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is not read here, so every row shows these two strings. The time,
        // department and item container views stay as inflated.
        holder.tvTitle.setText("我的建议");
        holder.tvContent.setText("一些测试项目没有权限，申请权限无法获得;可能由于权限问题，测试页面均是乱码");
        return convertView;
    }

    /**
     * When at least one action name is present, the footer stays visible and each missing action
     * hides its button and the divider line. When both names are empty, the whole footer is hidden
     * and flMessageBottom is shown in its place.
     */
    private void handleFooter(LinearLayout messageBottom, FrameLayout flMessageBottom, TextView tvAction1, View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getActionName1()) || !TextUtils.isEmpty(dataBean.getActionName2())) {
            if (TextUtils.isEmpty(dataBean.getActionName1())) {
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction1.setText(dataBean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/AdviceRecordAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/AdviceRecordAdapter$1#onClick", null);
                        // The stored token is appended as a query parameter only when it is
                        // non-empty. For example, URL "x?id=1" with token "abc" opens
                        // "x?id=1&token=abc", while an empty token leaves the URL unchanged.
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        if (token.isEmpty()) {
                            token = "";
                        } else {
                            token = "&token=" + token;
                        }
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl1() + token);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
            if (TextUtils.isEmpty(dataBean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction2.setText(dataBean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/AdviceRecordAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/AdviceRecordAdapter$2#onClick", null);
                        // Same token handling as the first action, applied to the second action's
                        // URL.
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        if (token.isEmpty()) {
                            token = "";
                        } else {
                            token = "&token=" + token;
                        }
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl2() + token);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        } else {
            // flMessageBottom may be null, so it is only made visible when a view was passed in.
            messageBottom.setVisibility(View.GONE);
            if (null != flMessageBottom)
                flMessageBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The target activity receives the string under the extra key "url".
     */
    public void turnToActivity(Class<?> cls, String data) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("url", data);
        mContext.startActivity(intent);
    }


    /**
     * Holds a row's views so that getView looks them up only once per inflated row.
     */
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvDepartment;
        private TextView tvTime;
        private TextView tvContent;
        private LinearLayout llPayItem;

        ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvDepartment = (TextView) v.findViewById(R.id.tv_department);
            llPayItem = (LinearLayout) v.findViewById(R.id.ll_pay_item);
        }
    }

}

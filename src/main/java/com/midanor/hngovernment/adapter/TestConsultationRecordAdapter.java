/*
 * Feeds a ListView with rows of the test_item_pay_record layout, each showing the same fixed title
 * and instruction text. The row count comes from the message list when one is given, otherwise
 * from the count constructor, so the adapter can fill a list with that many identical rows.
 * getView reuses recycled views through a ViewHolder kept as the view's tag. handleFooter lays out
 * up to two action buttons for a message; each button opens NewsActivity through turnToActivity
 * with the action URL plus the stored access token.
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

public class TestConsultationRecordAdapter extends BaseAdapter{
    private Context mContext;
    private List<MessageInfo.DataBeanX.DataBean> mData;
    private int mCount;

    /**
     * With this constructor, rows follow mData and getItem has a list to read.
     */
    public TestConsultationRecordAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * With this constructor mData stays null, so getCount returns count, and getItem, which reads
     * mData, needs the list constructor instead.
     */
    public TestConsultationRecordAdapter(Context context, int count) {
        mContext = context;
        mCount = count;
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
        // Each row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is nothing to recycle, so a new view is inflated and its
        // holder stored as the tag; otherwise the holder from that first inflation is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.test_item_pay_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text depends on neither position nor mData, so every row looks the same.
        holder.tvTitle.setText("结婚登记预约");
        holder.tvContent.setText("网络预约流程5步骤：\n阅读协议→选择登记机关→选择时间→填写信息→打印、预约完成\n注意：选择登记机关要选择杭州市民政局涉外婚姻登记处");

        return convertView;
    }



    /**
     * Hides or fills a message footer based on the two action names. When both are empty, the bar
     * is hidden and flMessageBottom is shown instead; flMessageBottom may be null. Otherwise each
     * empty action hides its own button and the divider line, so the line stays only when both
     * actions exist.
     */
    private void handleFooter(LinearLayout messageBottom, FrameLayout flMessageBottom, TextView tvAction1, View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean dataBean) {
        if (TextUtils.isEmpty(dataBean.getActionName1())&&TextUtils.isEmpty(dataBean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
            if(flMessageBottom != null){
                flMessageBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(dataBean.getActionName1())){
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else {
                tvAction1.setText(dataBean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/TestConsultationRecordAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/TestConsultationRecordAdapter$1#onClick", null);
                        // The token is read at click time, so a login after binding still adds it.
                        // With URL "a?x=1" and token "t", the target is "a?x=1&token=t"; with no
                        // stored token, the URL is used unchanged.
                        String token= SharedPreferencesUtil.getString("access_token","");
                        token = token.isEmpty() ? "" : "&token=" + token;
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl1() + token);
                        UserTraceMachine.exitMethod();
                    }
                });
            }

            if (TextUtils.isEmpty(dataBean.getActionName2())){
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else {
                tvAction2.setText(dataBean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/TestConsultationRecordAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/TestConsultationRecordAdapter$2#onClick", null);
                        // Same token handling as the first action, applied to the second action
                        // URL.
                        String token= SharedPreferencesUtil.getString("access_token","");
                        token = token.isEmpty() ? "" : "&token=" + token;
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl2() + token);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * Public, so other code can open any activity class with a URL extra in the same way.
     */
    public void turnToActivity( Class<?> cls,String data) {
        Intent intent = new Intent(mContext, cls);
        // The opened activity reads the URL from the "url" extra.
        intent.putExtra("url", data);
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's views so findViewById runs once per inflated view; getView writes only the
     * title and content.
     */
    static class ViewHolder{
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvDepartment;
        private LinearLayout llPayItem;

        ViewHolder(View view){
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            tvContent = (TextView)view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDepartment = (TextView)view.findViewById(R.id.tv_department);
            llPayItem = (LinearLayout)view.findViewById(R.id.ll_pay_item);
        }
    }
}

/*
 * Feeds a ListView with pay-record rows using the BaseAdapter convertView and ViewHolder pattern.
 * Two constructors set the row count: one takes a message list, the other only a number, and
 * getCount uses the list size whenever a list exists. getView fills every row with the same fixed
 * title and amount text, whatever the position. handleFooter sets up to two action buttons from a
 * message bean; each builds a URL carrying the stored access token and opens NewsActivity through
 * turnToActivity.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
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

public class TestPayRecordAdapter extends BaseAdapter {


    private Context mContext;
    private List<MessageInfo.DataBeanX.DataBean> mData;
    /**
     * Row count used only when no list is given, which means the count constructor was used.
     */
    private int mCount;

    public TestPayRecordAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * mData stays null with this constructor, so getCount falls back to count.
     */
    public TestPayRecordAdapter(Context context,int count) {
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the ListView has none to recycle; the holder goes into the
        // view's tag so that recycled views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.test_item_pay_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText("机动车违章缴费");
        holder.tvContent.setText("￥500");
        holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.blue_1e91fc));
        // The one-argument setTextSize takes scaled pixels (sp), so 38 grows with the user's font
        // setting.
        holder.tvContent.setTextSize(38);
        holder.tvContent.setGravity(Gravity.CENTER);

        return convertView;

    }

    /**
     * If both action names are empty, the whole action bar is hidden and flMessageBottom, when not
     * null, is shown in its place. Otherwise each action button is shown or hidden according to
     * its own name, and clicks open its URL.
     */
    private void handleFooter(LinearLayout messageBottom,
                              FrameLayout flMessageBottom, TextView tvAction1,
                              View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean bean) {
        if (TextUtils.isEmpty(bean.getActionName1())
                && TextUtils.isEmpty(bean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(bean.getActionName1())) {
                tvAction1.setVisibility(View.GONE);
                // The divider only separates two buttons, so it hides whenever either action is
                // missing.
                line.setVisibility(View.GONE);
            } else {
                tvAction1.setText(bean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/TestPayRecordAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/TestPayRecordAdapter$1#onClick",
                                null);
                        // An empty token appends nothing; otherwise "&token=" plus the token is
                        // appended, so it extends a query string already in the action URL. For
                        // example, a URL ending "?id=5" becomes "?id=5&token=abc".
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        if (token.isEmpty()) {
                            token = "";
                        } else {
                            token = "&token=" + token;
                        }
                        turnToActivity(NewsActivity.class,
                                bean.getActionUrl1() + token);
                        UserTraceMachine.exitMethod();
                    }
                });

            }
            if (TextUtils.isEmpty(bean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction2.setText(bean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/TestPayRecordAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/TestPayRecordAdapter$2#onClick",
                                null);
                        // Same token handling as the first action, applied to actionUrl2.
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        if (token.isEmpty()) {
                            token = "";
                        } else {
                            token = "&token=" + token;
                        }
                        turnToActivity(NewsActivity.class,
                                bean.getActionUrl2() + token);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * The string is passed under the "url" extra. If mContext is not an Activity, startActivity
     * may need FLAG_ACTIVITY_NEW_TASK.
     */
    public void turnToActivity(Class<?> cls, String data) {
        Intent i = new Intent(mContext, cls);
        i.putExtra("url", data);
        mContext.startActivity(i);
    }

    /**
     * Stored in the convertView tag by getView and read back when a row view is recycled.
     */
    static class ViewHolder {
        private LinearLayout llPayItem;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvDepartment;

        ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDepartment = (TextView) view.findViewById(R.id.tv_department);
            llPayItem = (LinearLayout) view.findViewById(R.id.ll_pay_item);
        }
    }
}

/*
 * Supplies rows for a complaint-record list backed either by a list of message beans or by a plain
 * row count. getView inflates one row layout per recycled view and keeps its child views in a
 * ViewHolder stored as the view's tag. handleFooter decides which of a message's two footer
 * actions are shown. Each action click appends the stored access token to that action's URL and
 * passes the result to turnToActivity, which opens NewsActivity with it.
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
 * List adapter for complaint records. The row count is the size of mData when a list was given,
 * else mCount.
 */
public class ComplaintRecordAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start NewsActivity in turnToActivity.
     */
    private Context mContext;
    /**
     * Stays null when the count constructor is used, and getCount then falls back to mCount.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData;
    private int mCount;

    public ComplaintRecordAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Leaves mData null, so the list shows count rows with no beans behind them; for example,
     * count 5 gives five rows.
     */
    public ComplaintRecordAdapter(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getCount() {
        // A non-null list always wins, even an empty one: an empty list gives 0 rows whatever
        // mCount holds.
        return mData != null ? mData.size() : mCount;
    }

    @Override
    public Object getItem(int position) {
        // Reads mData directly, so the position must lie within the list that getCount reported.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means nothing can be recycled, so a new row is inflated; passing a
        // null parent means the row root's layout params are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.test_item_pay_record, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Caches a row's child views once, when the row is inflated, so later binds can reach them
     * without searching the view tree.
     */
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvDepartment;
        private LinearLayout llPayItem;

        ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDepartment = (TextView) view.findViewById(R.id.tv_department);
            llPayItem = (LinearLayout) view.findViewById(R.id.ll_pay_item);
        }
    }

    private void handleFooter(LinearLayout messageBottom, FrameLayout flMessageBottom,
                              TextView tvAction1, View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean dataBean) {
        // With neither action name set, the whole bottom bar is hidden and flMessageBottom is
        // shown instead; flMessageBottom may be null, so it is checked first.
        if (TextUtils.isEmpty(dataBean.getActionName1()) && TextUtils.isEmpty(dataBean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing first action also hides the divider line, because the divider only
            // separates two visible actions.
            if (TextUtils.isEmpty(dataBean.getActionName1())) {
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction1.setText(dataBean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The monitoring calls bracket the navigation, and exitMethod at the end
                        // closes the enterMethod opened here.
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/ComplaintRecordAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/ComplaintRecordAdapter$1#onClick",
                                null);
                        // An empty token appends nothing; otherwise, for example, an action URL
                        // "page?id=3" and token "abc" become "page?id=3&token=abc".
                        String accessToken = SharedPreferencesUtil.getString("access_token", "");
                        String toke;
                        if (accessToken.isEmpty()) {
                            toke = "";
                        } else {
                            toke = "&token=" + accessToken;
                        }
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl1() + toke);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
            // The second action is handled the same way: a missing name hides it and the divider,
            // otherwise a click opens actionUrl2 plus the token.
            if (TextUtils.isEmpty(dataBean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction2.setText(dataBean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/ComplaintRecordAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/ComplaintRecordAdapter$2#onClick",
                                null);
                        String accessToken = SharedPreferencesUtil.getString("access_token", "");
                        String toke;
                        if (accessToken.isEmpty()) {
                            toke = "";
                        } else {
                            toke = "&token=" + accessToken;
                        }
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl2() + toke);
                        UserTraceMachine.exitMethod();
                    }
                });
            }

        }
    }

    /**
     * The string travels under the extra key "url". No new-task flag is set, so mContext needs to
     * be an Activity context.
     */
    public void turnToActivity(Class<?> fromClass, String info) {
        // The intent names its target class explicitly.
        Intent intent = new Intent(mContext, fromClass);
        intent.putExtra("url", info);
        mContext.startActivity(intent);
    }
}

/*
 * Lists payment messages in a ListView, each row with an app icon, a payment amount and a footer
 * of up to two action links. The footer layout is chosen for each row from which action names are
 * present. Each action opens NewsActivity with its URL, extended by the stored access token when
 * there is one. Rows are recycled through a holder kept in the view's tag, so handleFooter sets
 * visibility explicitly in every branch to keep a reused row from showing the previous item's
 * footer.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.NewsActivity;
import com.midanor.dtdataengine.bean.MessageInfo;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageInfo.DataBeanX.DataBean> mData;

    public PayRecordAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list, but getCount returns 0 in that case.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use inflates the row and wires a holder; later calls reuse the view and its
        // tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide gets the application context, so the load is tied to the application's lifecycle
        // rather than mContext's.
        Glide.with(App.sContext).load(mData.get(position).getAppIcon()).into(holder.ivMessageType);
        handleFooter(holder.llMessageBottom, holder.flMessage, holder.tvAction1, holder.itemFengeLine, holder.tvAction2, mData.get(position));

        holder.tvPayRecordContent.setText(mData.get(position).getPaymentMoney());

        return convertView;
    }

    /**
     * Footer rules: with both action names empty, the action bar hides and the empty-footer frame
     * shows; otherwise the reverse holds, and each action shows only when its name is non-empty.
     * The divider is visible only when both names are present, because action 1 shows it and an
     * empty action 2 then hides it again. Example: name1 set and name2 empty give one action and
     * no divider.
     */
    private void handleFooter(LinearLayout messageBottom, FrameLayout flMessageBottom, TextView tvAction1, View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean dataBean) {
        if (TextUtils.isEmpty(dataBean.getActionName1()) && TextUtils.isEmpty(dataBean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
            // Only the frame is null-checked before use; the other footer views are used directly.
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.VISIBLE);
            }
        } else {
            messageBottom.setVisibility(View.VISIBLE);
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(dataBean.getActionName1())) {
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction1.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvAction1.setText(dataBean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/PayRecordAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/PayRecordAdapter$1#onClick",
                                null);
                        // The token is read at tap time rather than bind time, so a value stored
                        // after the list was drawn still applies. An empty stored token adds
                        // nothing to the URL.
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        String param = "";
                        if (!token.isEmpty()) {
                            // The token is joined with '&' as one more query parameter, so
                            // url?id=1 becomes url?id=1&token=abc.
                            param = "&token="+token;
                        }
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl1()+param);
                        UserTraceMachine.exitMethod();
                    }
                });
            }

            // Runs after the action 1 branch, so an empty action 2 hides the divider even when
            // action 1 made it visible.
            if (TextUtils.isEmpty(dataBean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                // Action 2 never makes the divider visible itself.
                tvAction2.setVisibility(View.VISIBLE);
                tvAction2.setText(dataBean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/PayRecordAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/PayRecordAdapter$2#onClick",
                                null);
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        String param = "";
                        if (!token.isEmpty()) {
                            param = "&token="+token;
                        }
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl2()+param);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * Starts cls from mContext and passes the URL under the "url" extra.
     */
    public void turnToActivity(Class<?> cls, String data) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("url", data);
        mContext.startActivity(intent);
    }

    /**
     * Holds the views of item_pay_record, each found once when the row is inflated.
     */
    static class ViewHolder {
        private ImageView ivMessageType;
        private TextView tvItemMessageTitle;
        private TextView tvItemMessageTime;
        private ImageView ivItemMessageMore;
        private TextView tvPayRecordTitle;
        private TextView tvPayRecordContent;
        private TextView tvPayRecordState;
        private LinearLayout llMessageBottom;
        private FrameLayout flMessage;
        private TextView tvAction1;
        private View itemFengeLine;
        private TextView tvAction2;

        ViewHolder(View convertView) {
            ivMessageType = (ImageView) convertView.findViewById(R.id.iv_message_type);
            tvItemMessageTitle = (TextView) convertView.findViewById(R.id.tv_item_message_title);
            tvItemMessageTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            ivItemMessageMore = (ImageView) convertView.findViewById(R.id.iv_item_message_more);
            tvPayRecordTitle = (TextView) convertView.findViewById(R.id.tv_pay_record_title);
            tvPayRecordContent = (TextView) convertView.findViewById(R.id.tv_pay_record_content);
            tvPayRecordState = (TextView) convertView.findViewById(R.id.tv_pay_record_state);
            tvAction1 = (TextView) convertView.findViewById(R.id.tv_action1);
            itemFengeLine = convertView.findViewById(R.id.item_fenge_line);
            tvAction2 = (TextView) convertView.findViewById(R.id.tv_action2);
            llMessageBottom = (LinearLayout) convertView.findViewById(R.id.ll_message_bottom);
            // Null if the layout lacks this id, which handleFooter tolerates.
            flMessage = (FrameLayout) convertView.findViewById(R.id.fl_message_bottom_empty);
        }
    }

}

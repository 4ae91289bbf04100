/*
 * Builds a news banner page showing the title, source and publish time. createView inflates the
 * layout and caches its views; updateView fills them and sets the click action. A click opens the
 * item URL, adding the stored access token as a query parameter when one is stored.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.dtview.R;

public class NewsBannerItemViewHolder3 implements BannerHolder<NewsBannerInfo.DataBean> {

    private TextView mTextViewTitle;

    private TextView mTextViewFrom;

    private TextView mTvTime;

    private LinearLayout mItem;

    @Override
    public View createView(Context context) {

        // With a null parent, the layout params of the XML root are not applied at inflate time.
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_news_banner_item3, null);

        mItem = (LinearLayout) view.findViewById(R.id.item);
        mTvTime = (TextView) view.findViewById(R.id.top_line_time);
        mTextViewTitle = (TextView) view.findViewById(R.id.top_line_title);

        mTextViewFrom = (TextView) view.findViewById(R.id.top_line_from);

        return view;
    }

    @Override
    public void updateView(final Context context, int position, final NewsBannerInfo.DataBean data) {
        mTextViewTitle.setText(data.getTitle());
        // The source gets the "来源" prefix with no separator. By string concatenation, a null
        // excerpter would show as "来源null".
        mTextViewFrom.setText("来源" + data.getExcerpter());
        mTvTime.setText(data.getPublishTime());

        //设置响应
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/NewsBannerItemViewHolder3$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/NewsBannerItemViewHolder3$1#onClick", null);

                OpenUrlUtil.mName = data.getTitle();
                OpenUrlUtil.mTitle = data.getTitle();
                // An empty token leaves the URL unchanged. Otherwise "&" is used when the URL
                // already has "?", else "?", so "detail?id=7" gets "&token=" plus the token.
                String token = SharedPreferencesUtil.getString("access_token", "");
                String auth;
                if (token.isEmpty()) {
                    auth = "";
                } else {
                    auth = (data.getUrl().contains("?") ? "&" : "?") + "token=" + token;
                }
                OpenUrlUtil.openUrl(context, data.getUrl() + auth);
                UserTraceMachine.exitMethod();
            }
        });
    }
}

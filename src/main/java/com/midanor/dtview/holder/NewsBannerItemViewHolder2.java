/*
 * Builds a banner page with two headline slots from one list: element 0 fills the newest slot and
 * element 1 fills the hot slot. A slot gets text and a working click only when its element exists,
 * is not null and has a non-empty title. Otherwise its text is cleared and a listener that opens
 * nothing is installed. A click opens the element's URL, with the stored access token appended,
 * under a fixed news-details title.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.dtview.R;

import java.util.List;

public class NewsBannerItemViewHolder2 implements BannerHolder<List<NewsBannerInfo.DataBean>> {

    private TextView mTvNewest;

    private TextView mTvHot;

    /**
     * Kept from createView; the click handlers open URLs with this context, not the one passed to
     * updateView.
     */
    private Context mContext;

    @Override
    public View createView(final Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_news_banner_item2, null);

        mTvHot = (TextView) view.findViewById(R.id.tv_hot);

        mTvNewest = (TextView) view.findViewById(R.id.tv_newest);
        return view;
    }

    @Override
    public void updateView(final Context context, int position, final List<NewsBannerInfo.DataBean> data) {
        // The size check runs first, so get(0) never runs on an empty list; a null list would
        // still throw here.
        if (data.size() > 0 && data.get(0) != null && !Tools.isEmpty(data.get(0).getTitle())) {
            mTvNewest.setText(data.get(0).getTitle());
            mTvNewest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/NewsBannerItemViewHolder2$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/NewsBannerItemViewHolder2$1#onClick", null);
                    String token = SharedPreferencesUtil.getString("access_token", "");
                    String auth;
                    if (token.isEmpty()) {
                        auth = "";
                    } else {
                        // The token is read at click time, not at bind time. "&" is used if the
                        // URL already has "?", else "?", so "news?id=3" gets "&token=" plus the
                        // token.
                        auth = (data.get(0).getUrl().contains("?") ? "&" : "?") + "token=" + token;
                    }
                    OpenUrlUtil.mName = "新闻详情";
                    OpenUrlUtil.mTitle = "新闻详情";
                    OpenUrlUtil.openUrl(mContext, data.get(0).getUrl() + auth);
                    UserTraceMachine.exitMethod();
                }
            });
        } else {

            // The replacing listener only runs the monitoring calls. A tap on an empty slot
            // therefore cannot reach a handler left over from an earlier bind.
            mTvNewest.setText("");
            mTvNewest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/NewsBannerItemViewHolder2$2", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/NewsBannerItemViewHolder2$2#onClick", null);
                    UserTraceMachine.exitMethod();
                }
            });
        }

        // This slot needs at least two elements. With a single element, the newest slot is filled
        // and this one is cleared.
        if (data.size() > 1 && data.get(1) != null && !Tools.isEmpty(data.get(1).getTitle())) {
            mTvHot.setText(data.get(1).getTitle());
            mTvHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/NewsBannerItemViewHolder2$3", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/NewsBannerItemViewHolder2$3#onClick", null);
                    OpenUrlUtil.mName = "新闻详情";
                    OpenUrlUtil.mTitle = "新闻详情";
                    String token = SharedPreferencesUtil.getString("access_token", "");
                    String auth;
                    if (token.isEmpty()) {
                        auth = "";
                    } else {
                        // The list is read again at click time, so a change to it after binding
                        // affects which URL element 1 yields.
                        auth = (data.get(1).getUrl().contains("?") ? "&" : "?") + "token=" + token;
                    }
                    OpenUrlUtil.openUrl(mContext, data.get(1).getUrl() + auth);
                    UserTraceMachine.exitMethod();
                }
            });

        } else {

            // Same reset as the newest slot: the text is cleared and the listener opens nothing.
            mTvHot.setText("");
            mTvHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/dtview/holder/NewsBannerItemViewHolder2$4", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/holder/NewsBannerItemViewHolder2$4#onClick", null);
                    UserTraceMachine.exitMethod();
                }
            });
        }

    }
}

/*
 * Builds one page of a news banner. createView inflates the layout and caches its views, and
 * updateView must run afterwards to fill in the title, source, comment count and like count and to
 * set the click action. A click opens the item's URL, with the stored access token appended when
 * one exists.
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

/**
 * createView writes these fields and updateView reads them, so one instance serves one inflated
 * view.
 */
public class NewsBannerItemViewHolder implements BannerHolder<NewsBannerInfo.DataBean>{

    private TextView mTextViewTitle;

    private TextView mTextViewFrom;

    private TextView mTextViewCommentNum;

    private TextView mTextViewLikeNum;

    private LinearLayout mItem;

    @Override
    public View createView(Context context) {

        // With a null parent, the layout params of the XML root are not applied at inflate time.
        View view = LayoutInflater.from(context).inflate(R.layout.dtview_news_banner_item, null);

        mItem = (LinearLayout) view.findViewById(R.id.item);

        mTextViewTitle = (TextView) view.findViewById(R.id.top_line_title);

        mTextViewFrom = (TextView) view.findViewById(R.id.top_line_from);

        mTextViewCommentNum = (TextView) view.findViewById(R.id.top_line_comment);

        mTextViewLikeNum = (TextView) view.findViewById(R.id.top_line_like);

        return view;
    }

    @Override
    public void updateView(final Context context, int position, final NewsBannerInfo.DataBean data) {
        mTextViewTitle.setText(data.getTitle());
        mTextViewFrom.setText(data.getExcerpter());
        int commentNum = data.getCommentNum();
        int likeNum = data.getLikeNum();
        // The comment count has three cases: 0 shows the no-comments label, above 99 shows "99+",
        // and anything else shows the number, so 42 gives "42评论".
        if (commentNum == 0) {
            mTextViewCommentNum.setText("暂无评论");
        } else if (commentNum > 99){
            mTextViewCommentNum.setText("99+评论");
        } else {
            mTextViewCommentNum.setText(data.getCommentNum() + "评论");
        }
        // Likes have no zero case, so 0 shows "0赞" and 150 shows "99+赞".
        if (likeNum > 99) {
            mTextViewLikeNum.setText("99+赞");
        } else {
            mTextViewLikeNum.setText(data.getLikeNum() +"赞");
        }
        //设置响应
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/holder/NewsBannerItemViewHolder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/holder/NewsBannerItemViewHolder$1#onClick", null);
                OpenUrlUtil.mName = data.getTitle();
                OpenUrlUtil.mTitle = data.getTitle();
                // The token is read at click time. If it is empty nothing is added; otherwise "&"
                // is used when the URL already has "?", else "?". For example "page?id=1" gets
                // "&token=" plus the token, and "page" gets "?token=" plus the token.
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

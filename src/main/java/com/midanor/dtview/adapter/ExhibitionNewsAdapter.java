/*
 * Feeds a RecyclerView with a list of news items followed by one trailing footer row. getItemCount
 * reports the list size plus one, and getItemViewType marks the position equal to the list size as
 * the footer type. onCreateViewHolder inflates the footer or news layout by that type, and
 * onBindViewHolder fills only the news rows. Tapping a news row opens its URL through OpenUrlUtil,
 * adding the stored access token as a query parameter when one is present. The adapter keeps the
 * list it is given, so later changes to that list appear after a notify call.
 */
package com.midanor.dtview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtview.R;

import java.util.List;

public class ExhibitionNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsBannerInfo.DataBean> mData;
    private Context mContext;
    /**
     * View type for the trailing row; it differs from 0, the type the base adapter returns for
     * every other position, so footer and news holders never get mixed up.
     */
    private static final int FOOTER = 110;

    public ExhibitionNewsAdapter(Context context, List<NewsBannerInfo.DataBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == FOOTER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dtview_news_exhibition_item_footer, parent, false);
            holder = new NewExhibitionItemFooterViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dtview_news_exhibition_item, parent, false);
            holder = new NewsExhibitionItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer position has nothing to bind
        if (position < mData.size()) {
            if (holder instanceof NewsExhibitionItemViewHolder) {
                // Only the last news row hides its divider: with 3 items, position 2 hides it
                // while 0 and 1 show it. Both branches set visibility because a recycled holder
                // may still carry the other state.
                if (position == mData.size() - 1) {
                    ((NewsExhibitionItemViewHolder) holder).mVDivider.setVisibility(View.GONE);
                } else {
                    ((NewsExhibitionItemViewHolder) holder).mVDivider.setVisibility(View.VISIBLE);
                }

                // The page-view count is shown only when showPv is exactly the string "true"; null
                // or any other value hides it, and calling equals on the literal means a null
                // showPv never needs a check.
                String showPv = mData.get(position).getShowPv();
                Long sumPv = mData.get(position).getSumPv();
                ((NewsExhibitionItemViewHolder) holder).mTvTitle.setText(mData.get(position).getTitle());
                ((NewsExhibitionItemViewHolder) holder).mTvTime.setText(mData.get(position).getPublishTime() + " | " + mData.get(position).getExcerpter());
                ((NewsExhibitionItemViewHolder) holder).mTvPageView.setVisibility("true".equals(showPv) ? View.VISIBLE : View.GONE);
                ((NewsExhibitionItemViewHolder) holder).mTvPageView.setText("" + sumPv);
                String picUrl = mData.get(position).getPic1();
                // An empty or missing pic1 loads the bundled default drawable instead, so a
                // recycled row never keeps the previous item's picture.
                if (Tools.isEmpty(picUrl)) {
                    Glide.with(mContext)
                            .load(R.drawable.dtview_ic_news_pic_default)
                            .into(((NewsExhibitionItemViewHolder) holder).mIvNews);
                } else {
                    Glide.with(mContext)
                            .load(picUrl)
                            .into(((NewsExhibitionItemViewHolder) holder).mIvNews);
                }
                // A new listener is set on every bind and captures this bind's position, so a tap
                // reads that row's item from mData.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/ExhibitionNewsAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/ExhibitionNewsAdapter$1#onClick", null);
                        // The empty-string default stands for no token; in that case the URL is
                        // opened unchanged.
                        String access_token = SharedPreferencesUtil.getString("access_token", "");
                        // mTitle is a static field on OpenUrlUtil, written just before openUrl;
                        // the last tapped row's title stays there afterwards.
                        OpenUrlUtil.mTitle = mData.get(position).getTitle();
                        // The separator depends on whether the URL already has a query: "a/b?x=1"
                        // with token "t" becomes "a/b?x=1&token=t", and "a/b" becomes
                        // "a/b?token=t".
                        OpenUrlUtil.openUrl(mContext, mData.get(position).getUrl() + (access_token.isEmpty() ? ""
                                : (mData.get(position).getUrl().contains("?") ? "&" : "?") + "token=" + access_token));
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null data gives no rows, not even the footer; otherwise 3 items give 4 rows, with
        // positions 0–2 as news and position 3 as the footer.
        return mData == null ? 0 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position mData.size() is the footer; with 3 items that is position 3.
        return position == mData.size() ?
                FOOTER : super.getItemViewType(position);
    }

    static class NewsExhibitionItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvTime;
        private ImageView mIvNews;
        private TextView mTvPageView;
        private View mVDivider;

        NewsExhibitionItemViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mIvNews = itemView.findViewById(R.id.iv_news);
            mTvPageView = itemView.findViewById(R.id.tv_page_view);
            mVDivider = itemView.findViewById(R.id.v_divider);
        }
    }

    static class NewExhibitionItemFooterViewHolder extends RecyclerView.ViewHolder {

        NewExhibitionItemFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

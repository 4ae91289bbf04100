/*
 * Fills a ListView with news summaries and reuses row views through a holder stored in each view's
 * tag. Each row shows a title, a time and source line, like and comment counts capped at 99+, a
 * hot badge, an optional page-view count, and a thumbnail loaded with Glide that falls back to a
 * default picture.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.NewsListInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsListInfo.DataBean> mData;

    public NewsListAdapter(Context context, List<NewsListInfo.DataBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list, but getCount reports 0 in that case, so the ListView does not
        // call this.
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
        // A new view is inflated and its children looked up once; a recycled view returns its
        // holder from the tag, so findViewById is skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_recommend, null);
            holder.ivHot = (ImageView) convertView.findViewById(R.id.iv_hot);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_home_recommend_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_home_recommend_from);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_home_recommend_pic);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tv_home_recommend_like);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_home_recommend_comment);
            holder.tvPageView = (TextView) convertView.findViewById(R.id.tv_home_recommend_page_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsListInfo.DataBean newsInfo = mData.get(position);
        holder.ivHot.setVisibility(newsInfo.getIsHot() == 1 ? View.VISIBLE : View.GONE);
        // The page-view count shows only when showPv is exactly the string "true"; null or any
        // other value hides it.
        holder.tvPageView.setVisibility("true".equals(newsInfo.getShowPv()) ? View.VISIBLE : View.GONE);
        // Appending "" turns the value into a String for setText, because an int passed directly
        // would be read as a resource id.
        holder.tvPageView.setText(newsInfo.getSumPv() + "");

        int likeNum = newsInfo.getLikeNum();
        int commentNum = newsInfo.getCommentNum();

        holder.tvTitle.setText(newsInfo.getTitle());
        holder.tvTime.setText(newsInfo.getPublishTime() + " | " + newsInfo.getExcerpter());
        // Comment label: 0 gives the no-comments text and values above 99 are capped. For example,
        // 150 shows "99+评论" and 42 shows "42评论".
        if (commentNum == 0) {
            holder.tvComment.setText("暂无评论");
        } else if (commentNum > 99) {
            holder.tvComment.setText("99+评论");
        } else {
            holder.tvComment.setText(commentNum + "评论");
        }
        // Likes are capped the same way, but 0 is shown as a number. The trailing " | " joins the
        // likes to the comment count shown beside them.
        if (likeNum > 99) {
            holder.tvLike.setText("99+赞 | ");
        } else {
            holder.tvLike.setText(likeNum + "赞 | ");
        }
        String picUrl = newsInfo.getPic1();
        // An empty pic1 loads the default drawable directly; otherwise the same drawable is the
        // placeholder while the URL loads.
        if (Tools.isEmpty(picUrl)) {
            Glide.with(App.sContext).load(R.drawable.dtview_ic_news_pic_default).into(holder.iv);
        } else {
            Glide.with(App.sContext).load(newsInfo.getPic1()).placeholder(R.drawable.dtview_ic_news_pic_default).into(holder.iv);
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView ivHot;
        TextView tvTitle;
        TextView tvTime;
        ImageView iv;
        TextView tvLike;
        TextView tvComment;
        TextView tvPageView;
    }

}

/*
 * List adapter for collected news records, showing title, modification time, and capped comment
 * and like counts. Rows are recycled through a ViewHolder kept in each row's tag, and taps on the
 * collection icon go to a listener set with setOnCollectionClick, with the record id on the icon's
 * tag. handleFooter and turnToActivity set up footer action buttons for message items that open
 * NewsActivity with a URL carrying the saved access token.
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

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.NewsCollectionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.NewsActivity;
import com.midanor.dtdataengine.bean.MessageInfo;

import java.util.List;

public class TestStoreRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsCollectionInfo.DataBean> mData;
    private OnCollectionClick mOnCollectionClick;

    public TestStoreRecordAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<NewsCollectionInfo.DataBean> data) {
        // The list is stored as given, not copied.
        mData = data;
    }

    @Override
    public int getCount() {
        // With no data the list shows zero rows, so the adapter can be attached before setData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Only positions below getCount are asked for, so mData is non-null here.
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when the data changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        int commentNum = mData.get(i).getCommentNum();
        int likeNum = mData.get(i).getLikeNum();
        ViewHolder viewHolder;

        // Inflate and look up child views once per new row; recycled rows get their holder back
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_collection_record, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Zero shows a placeholder text, 1 to 99 shows the number, and above 99 is capped, e.g.
        // 150 gives "99+评论".
        if (commentNum == 0) {
            viewHolder.tvComment.setText("暂无评论");
        } else if (commentNum > 99) {
            viewHolder.tvComment.setText("99+" + "评论");
        } else {
            viewHolder.tvComment.setText(commentNum + "评论");
        }

        // Likes have no zero case, so 0 shows "0赞".
        if (likeNum > 99) {
            viewHolder.tvLike.setText("99+" + "赞");
        } else {
            viewHolder.tvLike.setText(likeNum + "赞");
        }

        viewHolder.tvTitle.setText(mData.get(i).getTitle());
        viewHolder.tvTime.setText(mData.get(i).getModifyAt());

        // The listener receives only the view, so the record id is carried on the icon's tag for
        // it to read back.
        viewHolder.ivCollection.setTag(mData.get(i).getId());
        // Each bind sets a fresh listener, replacing the one a recycled row had; the null check
        // lets the adapter run without a listener.
        viewHolder.ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCollectionClick != null) {
                    mOnCollectionClick.onCollectionCLick(view);
                }
            }
        });

        return view;
    }

    private void handleFooter(LinearLayout messageBottom, FrameLayout flMessageBottom, TextView tvAction1,
            final View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean dataBean) {
        // With neither action named, the button row is hidden and the alternate frame, when one is
        // passed, is shown instead.
        if (TextUtils.isEmpty(dataBean.getActionName1()) && TextUtils.isEmpty(dataBean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.VISIBLE);
            }

        } else {
            // A missing action hides its button and also the divider line, which is only kept when
            // both actions exist.
            if (TextUtils.isEmpty(dataBean.getActionName1())) {
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

            } else {
                tvAction1.setText(dataBean.getActionName1());
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The token is read at click time, not bind time, so a login after binding
                        // is picked up. An empty token adds nothing; otherwise "&token=" is
                        // appended, e.g. "a?id=1" with token "t" becomes "a?id=1&token=t", a form
                        // that fits URLs already carrying a query.
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        String sToken = token.isEmpty() ? "" : "&token=" + token;
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl1() + sToken);
                    }
                });
            }

            if (TextUtils.isEmpty(dataBean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

            } else {
                String actionName2 = dataBean.getActionName2();
                tvAction2.setText(actionName2);
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same token handling as the first action, applied to the second action's
                        // URL.
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        String sToken = token.isEmpty() ? "" : "&token=" + token;
                        turnToActivity(NewsActivity.class, dataBean.getActionUrl2() + sToken);
                    }
                });
            }
        }
    }


    /**
     * The string is passed in the "url" extra. With a non-Activity context, startActivity throws
     * unless the intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    public void turnToActivity(Class<?> cls, String data) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("url", data);
        mContext.startActivity(intent);
    }

    public void setOnCollectionClick(OnCollectionClick onCollectionClick) {
        mOnCollectionClick = onCollectionClick;
    }

    public interface OnCollectionClick {
        void onCollectionCLick(View view);
    }

    /**
     * Holds the row's child views found once at inflation, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvComment;
        private TextView tvTime;
        private TextView tvLike;
        private ImageView ivCollection;

        ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvLike = (TextView) view.findViewById(R.id.tv_like);
            ivCollection = (ImageView) view.findViewById(R.id.iv_collection);
        }
    }
}

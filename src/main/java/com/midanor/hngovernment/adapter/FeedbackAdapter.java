/*
 * Adapts a list of feedback entries for a ListView, showing each entry's content and its creation
 * time formatted by DateUtil. Rows are inflated from the application-wide context returned by
 * Tools.getContext and reuse a FeedbackHolder kept in the plain view tag. The bound bean is also
 * stored under a keyed tag, so code holding only the row view can get it back.
 */
package com.midanor.hngovernment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.dtbase.utils.DateUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.hngovernment.R;

import java.util.ArrayList;

/**
 * ListView数据适配器
 */
public class FeedbackAdapter extends BaseAdapter {
    private ArrayList<FeedbackInfo.DataBean.FeedbackDoListBean> mData;

    public FeedbackAdapter(ArrayList<FeedbackInfo.DataBean.FeedbackDoListBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows an empty ListView instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackHolder feedbackHolder;
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout params are not applied.
            convertView = View.inflate(Tools.getContext(), R.layout.item_feedback, null);
            feedbackHolder = new FeedbackHolder();
            feedbackHolder.tvDes = (TextView) convertView.findViewById(R.id.tv_feedback_content);
            feedbackHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_feedback_time);
            convertView.setTag(feedbackHolder);
        } else {
            feedbackHolder = (FeedbackHolder) convertView.getTag();
        }

        FeedbackInfo.DataBean.FeedbackDoListBean feedbackInfo = mData.get(position);
        // createTime is a long, which DateUtil.dateToString turns into the displayed text.
        long dataTime = feedbackInfo.getCreateTime();
        String strTime = DateUtil.dateToString(dataTime);
        feedbackHolder.tvDate.setText(strTime);
        feedbackHolder.tvDes.setText(feedbackInfo.getContent());
        // Keyed tags need a resource id as the key, and this tag is separate from the holder kept
        // in the plain tag.
        convertView.setTag(R.string.FeedbackInfo, feedbackInfo);
        return convertView;
    }

    public static class FeedbackHolder {
        public TextView tvDate;
        public TextView tvDes;
    }

}

/*
 * Lists basic-information statistics as a header row followed by label/value rows in a
 * RecyclerView. Position 0 always uses the header layout, filled from the company name and
 * DateUtil.getCurrentTime(). Positions 1 to n show the items given to setData, one per position.
 * Rows whose value is empty are kept but collapsed to zero height, so positions still line up with
 * list indexes. setData and setCompanyName only store what they receive, so the caller must notify
 * the adapter for changes to appear.
 */
package com.midanor.dtcredit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.dtbase.utils.DateUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcredit.R;
import com.midanor.dtdataengine.bean.LegalCreditBasicInfo;

import java.util.List;

/**
 * 信息统计
 */

public class BasicInfoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<LegalCreditBasicInfo.DataBean.ItemsBean> mData;
    /**
     * View type for position 0. It only has to differ from 0, the default type that
     * super.getItemViewType returns for every other row.
     */
    private static final int HEADER = 520;
    private String mCompanyName;

    public BasicInfoItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == HEADER) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.dtcredit_header_basic_info, parent, false);
            holder = new HeaderViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.dtcredit_adapter_item_basic_info, parent, false);
            holder = new BasicInfoItemViewHolder(convertView);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks keep each holder bound with its own layout's fields, and the size
        // check keeps position - 1 inside mData. Example: with 3 items getItemCount is 4, and
        // positions 1 to 3 read indexes 0 to 2.
        if (position == 0 && holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).mTvCompanyName.setText(mCompanyName);
            ((HeaderViewHolder) holder).mTvCurrentTime.setText(DateUtil.getCurrentTime());
        } else if (position <= mData.size() && holder instanceof BasicInfoItemViewHolder) {
            // Row 0 is the header, so row n shows item n - 1.
            LegalCreditBasicInfo.DataBean.ItemsBean item = mData.get(position - 1);
            String label = item.getLabel();
            String content = item.getValue();
            // Layout params are set on every bind because a recycled holder may still carry an
            // earlier zero height. An empty value gives height 0 rather than removing the row, so
            // later positions keep their indexes.
            if (Tools.isEmpty(content)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                ((BasicInfoItemViewHolder) holder).itemView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((BasicInfoItemViewHolder) holder).itemView.setLayoutParams(layoutParams);
                ((BasicInfoItemViewHolder) holder).mTvKey.setText(label + ":");
                ((BasicInfoItemViewHolder) holder).mTvValue.setText(content);
            }

        }
    }

    @Override
    public int getItemCount() {

        // One extra slot is kept for the header, so a list that was never set still shows the
        // header on its own.
        return mData == null ? 1 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every item row shares the default type and the
        // item layout.
        if (position == 0) {
            return HEADER;
        }
        return super.getItemViewType(position);
    }

    public void setData(List<LegalCreditBasicInfo.DataBean.ItemsBean> data) {
        this.mData = data;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;

    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvCurrentTime;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.mTvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            this.mTvCurrentTime = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    public static class BasicInfoItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlItem;
        private TextView mTvKey;
        private TextView mTvValue;

        public BasicInfoItemViewHolder(View itemView) {
            super(itemView);
            this.mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            this.mTvKey = (TextView) itemView.findViewById(R.id.tv_key);
            this.mTvValue = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}

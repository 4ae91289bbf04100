/*
 * Shows the label/value pairs of one table row as lines reading "label:" followed by the value.
 * Pairs with an empty value stay in the list at zero height. They take no space, while positions
 * still match indexes in the given list.
 */
package com.midanor.dtcredit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcredit.R;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;

import java.util.List;

/**
 * 信用红黑名单--其他登记表详情
 */

public class OtherInfoDetailItemAdapter extends RecyclerView.Adapter<OtherInfoDetailItemAdapter.InfoItemViewHolder>{
    private List<LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean.RowsBean> mData;
    private Context mContext;

    public OtherInfoDetailItemAdapter(Context context, List<LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean.RowsBean> rowsBeanList) {
        this.mContext = context;
        this.mData = rowsBeanList;
    }

    @Override
    public InfoItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.dtcredit_adapter_item_info_detail, parent, false);
        holder = new InfoItemViewHolder(convertView);
        return (InfoItemViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(InfoItemViewHolder holder, int position) {
    String value = mData.get(position).getValue();
        // Height is set on every bind because a recycled holder may carry the zero height of an
        // empty entry or the full height of a filled one. An empty entry leaves its texts as they
        // were, and the zero height hides them.
        if (Tools.isEmpty(value)){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            holder.itemView.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams);
            // The colon is appended here, so labels in the data should not already end with one.
            holder.mTvKey.setText(mData.get(position).getLabel() + ":");
            holder.mTvValue.setText(value);
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes whenever entries shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no lines.
        return mData == null ? 0 : mData.size();
    }

    static class InfoItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlItem;
        private TextView mTvKey;
        private TextView mTvValue;

        InfoItemViewHolder(View itemView) {
            super(itemView);
            this.mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_detail_item);
            this.mTvKey = (TextView) itemView.findViewById(R.id.tv_key);
            this.mTvValue = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}

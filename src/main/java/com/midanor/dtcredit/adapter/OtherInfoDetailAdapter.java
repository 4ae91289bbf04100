/*
 * Renders one table as a vertical list of cards, one per entry in the table's rows. Each card
 * holds its own RecyclerView. Each row entry is treated as a list of RowsBean label/value pairs
 * and handed to OtherInfoDetailItemAdapter. The item count comes straight from getRows().size(),
 * or is zero when no table is given.
 */
package com.midanor.dtcredit.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtcredit.R;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;

import java.util.List;

/**
 * 信用红黑名单--其他登记表
 */

public class OtherInfoDetailAdapter extends RecyclerView.Adapter<OtherInfoDetailAdapter.InfoViewHolder> {
    private Context mContext;
    private LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean mDataRed;


    public OtherInfoDetailAdapter(Context context, LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean data) {
        this.mContext = context;
        this.mDataRed = data;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.dtcredit_adapter_info_detail, parent, false);
        holder = new InfoViewHolder(convertView);
        return (InfoViewHolder) holder;

    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        holder.mInfoDetailListView.setLayoutManager(new LinearLayoutManager(mContext));
        // The row is cast from a raw List, so its elements must really be RowsBean objects. A new
        // layout manager and inner adapter are set on each bind, so a recycled card shows the
        // current row and not the previous one.
        holder.mInfoDetailListView.setAdapter(new OtherInfoDetailItemAdapter(mContext, (List) mDataRed.getRows().get(position)));
    }

    @Override
    public int getItemCount() {
        // One card per row entry of the table.
        return mDataRed == null ? 0 : mDataRed.getRows().size();
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mInfoDetailListView;

        InfoViewHolder(View itemView) {
            super(itemView);
            this.mInfoDetailListView = (RecyclerView) itemView.findViewById(R.id.rv_item_info_detail);
        }
    }

}

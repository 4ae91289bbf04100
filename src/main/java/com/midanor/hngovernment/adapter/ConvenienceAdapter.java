/*
 * Shows one row per service category, each with the category title and a nested four-column grid
 * of that category's services. setData and setServiceInfo must both be called before rows are
 * bound. Each row passes the shared ServiceInfo and its own position down to a
 * ConvenienceCategoryAdapter, so the child can update and re-cache that object.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class ConvenienceAdapter extends RecyclerView.Adapter<ConvenienceAdapter.ConvenienceViewHolder> {
    private Context mContext;
    private List<ServiceInfo.DataBean> mData;
    /**
     * The full response object, passed to every child adapter so they can write changes back into
     * it.
     */
    private ServiceInfo mServiceInfo;

    public ConvenienceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; nothing notifies the RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setData(List<ServiceInfo.DataBean> data) {
        mData = data;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        mServiceInfo = serviceInfo;
    }

    @Override
    public ConvenienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConvenienceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_convenience, parent, false));
    }

    @Override
    public void onBindViewHolder(ConvenienceViewHolder holder, int position) {
        holder.tvCategory.setText(mData.get(position).getExhibitionName());
        // A new layout manager and child adapter are created on every bind, so a recycled row
        // always shows the services of the category it is now bound to.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        holder.rvConvenienceCategory.setLayoutManager(gridLayoutManager);
        // The position passed here becomes the child's servicePosition, its index into
        // mServiceInfo.getData().
        ConvenienceCategoryAdapter convenienceCategoryAdapter = new ConvenienceCategoryAdapter(mContext, mData.get(position).getExhibitionService(), mServiceInfo, position);
        holder.rvConvenienceCategory.setAdapter(convenienceCategoryAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, shows no rows.
        return mData == null ? 0 : mData.size();
    }

    public static class ConvenienceViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvConvenienceCategory;
        private TextView tvCategory;

        public ConvenienceViewHolder(View itemView) {
            super(itemView);
            rvConvenienceCategory = (RecyclerView) itemView.findViewById(R.id.rv_convenienceCategory);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}

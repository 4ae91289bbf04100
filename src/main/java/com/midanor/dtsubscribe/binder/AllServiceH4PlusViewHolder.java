/*
 * Holds one exhibition row: a title and a nested four-column grid of that exhibition's services.
 * Each initData call builds a fresh ServiceAdapter and GridLayoutManager, which replace those from
 * any earlier bind of this recycled holder. The holder registers itself as the adapter's subscribe
 * listener, so a click travels from ServiceAdapter to this holder and on to the outer listener the
 * binder supplies.
 */
package com.midanor.dtsubscribe.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtsubscribe.R;
import com.midanor.dtsubscribe.adapter.ServiceAdapter;

import java.util.List;

public class AllServiceH4PlusViewHolder extends RecyclerView.ViewHolder implements ServiceAdapter.OnSubscribeClickListener {
    private TextView mTvTitle;
    private RecyclerView mRvService;
    private OnSubscribeClickListener mOnSubscribeClickListener;

    AllServiceH4PlusViewHolder(View itemView) {
        super(itemView);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mRvService = itemView.findViewById(R.id.rv_services);
    }

    public void initData(Context context, @NonNull ServiceInfo.DataBean dataSource,
                         boolean isShowSubscribe, List<SubscribeInfo> subscribeInfo, int position) {
        mTvTitle.setText(dataSource.getExhibitionName());
        ServiceAdapter serviceAdapter = new ServiceAdapter(dataSource.getExhibitionService(),
                context, position);
        serviceAdapter.setShowSubscribe(isShowSubscribe);
        serviceAdapter.setSubscribeInfoList(subscribeInfo);
        serviceAdapter.setOnSubscribeClickListener(this);
        // The column count is fixed at 4. A new manager on every bind discards any scroll state in
        // the nested grid.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 4);
        mRvService.setLayoutManager(layoutManager);
        mRvService.setAdapter(serviceAdapter);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener onSubscribeClickListener) {
        mOnSubscribeClickListener = onSubscribeClickListener;
    }

    @Override
    public void onSubscribeClick(View view) {
        // A click that arrives before the binder has supplied a listener is dropped.
        if (mOnSubscribeClickListener != null) {
            mOnSubscribeClickListener.onSubscribeClick(view);
        }
    }

    /**
     * Outer callback that receives clicks relayed from the nested service grid; the view is the
     * one ServiceAdapter reported.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(View view);
    }
}

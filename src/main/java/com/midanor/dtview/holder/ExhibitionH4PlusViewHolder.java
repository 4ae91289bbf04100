/*
 * Binds an exhibition row that lays out the whole service list in a four-column grid through
 * ExhibitionH4PlusAdapter, with an optional item decoration added when the holder is created.
 * setServicePosition stores a value that initData passes to each new adapter, so it has to be set
 * before initData for that bind to use it.
 */
package com.midanor.dtview.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.ExhibitionH4PlusAdapter;
import com.midanor.dtview.decoration.GridItemDecoration;

/**
 * 描述  展会 H4
 *
 * @ClassName ExhibitionH4PlusViewHolder
 */
public class ExhibitionH4PlusViewHolder extends BaseExhibitionViewHolder {

    private RecyclerView mRvH4Services;
    private ExhibitionH4PlusAdapter mAdapter;

    /**
     * Passed into the adapter only when initData creates it; changing it afterwards does not
     * affect an adapter already attached.
     */
    private int mServicePosition;

    public ExhibitionH4PlusViewHolder(View view, boolean isShowDeco) {
        super(view);
        mRvH4Services = (RecyclerView) view.findViewById(R.id.rv_services);
        // The constructor runs once per holder, so the decoration is added once instead of piling
        // up on each bind.
        if (isShowDeco)
            mRvH4Services.addItemDecoration(new GridItemDecoration(view.getContext()));
    }


    @Override
    public void initData(@NonNull ServiceInfo.DataBean dataBean, Context context) {
        super.initData(dataBean, context);
        // With a null list nothing is replaced, and the RecyclerView keeps the adapter from the
        // previous bind.
        if (dataBean.getExhibitionService() != null) {
            // Each bind builds a new adapter and a new four-column GridLayoutManager instead of
            // updating the old ones.
            mAdapter = new ExhibitionH4PlusAdapter(dataBean.getExhibitionService(), context, mServicePosition);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 4);
            mRvH4Services.setLayoutManager(layoutManager);
            mRvH4Services.setAdapter(mAdapter);
        }
    }

    public void setServicePosition(int servicePosition) {
        mServicePosition = servicePosition;
    }
}

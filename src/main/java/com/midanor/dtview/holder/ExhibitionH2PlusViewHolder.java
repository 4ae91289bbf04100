package com.midanor.dtview.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.ExhibitionH2PlusAdapter;
import com.midanor.dtview.decoration.GridItemDecoration;

/**
 * Exhibition H2 plus: the section header and its services in a two-column grid.
 */
public class ExhibitionH2PlusViewHolder extends BaseExhibitionViewHolder {

    private RecyclerView mRvServices;

    /** The decoration is added once per holder, so it does not stack when the holder is reused. */
    public ExhibitionH2PlusViewHolder(View view, boolean isShowDecoration) {
        super(view);
        mRvServices = (RecyclerView) view.findViewById(R.id.rv_services);
        if (isShowDecoration) {
            mRvServices.addItemDecoration(new GridItemDecoration(view.getContext()));
        }
    }

    /** With a null service list the grid keeps what it showed. */
    @Override
    public void initData(@NonNull ServiceInfo.DataBean dataBean, Context context) {
        super.initData(dataBean, context);
        if (dataBean.getExhibitionService() != null) {
            mRvServices.setLayoutManager(new GridLayoutManager(context, 2));
            mRvServices.setAdapter(new ExhibitionH2PlusAdapter(dataBean.getExhibitionService(), context));
        }
    }
}

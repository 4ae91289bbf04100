/*
 * Binds a home-list row that has a header and a grid of services. The header name and greyed icon
 * are written only when the bean has an exhibition name. A non-null service list is handed whole
 * to a HomeSimpleServiceAdapter, which is shown in a nested RecyclerView laid out in four columns.
 */
package com.midanor.hngovernment.hloder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.HomeSimpleServiceAdapter;

public class HomeH4ViewHolder extends RecyclerView.ViewHolder {

    private View mVLeft;
    private View mVRight;
    private ImageView mIvIcon;
    private TextView mTvCenter;
    private LinearLayout mLlItemHeader;

    private RecyclerView mRvH4Services;
    /**
     * A new adapter is created on each bind whose service list is not null.
     */
    private HomeSimpleServiceAdapter mAdapter;


    public HomeH4ViewHolder(View itemView) {
        super(itemView);

        mVLeft = itemView.findViewById(R.id.v_left);
        mVRight = itemView.findViewById(R.id.v_right);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvCenter = (TextView) itemView.findViewById(R.id.tv_center);
        mLlItemHeader = (LinearLayout) itemView.findViewById(R.id.ll_itemHeader);

        // The nested list is looked up once; initData sets its layout manager and adapter each
        // time it binds a non-null list.
        mRvH4Services = (RecyclerView) itemView.findViewById(R.id.rv_services);
    }

    /**
     * 初始化H4布局数据
     *
     * @param dataBean 数据源
     * @param context  上下文
     */
    public void initData(@NonNull ServiceInfo.DataBean dataBean, Context context) {
        if (dataBean.getExhibitionName() != null) {
            mTvCenter.setText(dataBean.getExhibitionName());

            ColorFilterUtil.greyImage(mIvIcon);
            Glide.with(App.sInstance).load(dataBean.getExhibitionImg()).into(mIvIcon);
        }

        if (dataBean.getExhibitionService() != null) {

            mAdapter = new HomeSimpleServiceAdapter(dataBean.getExhibitionService(), context);

            // Four columns: for example, 6 services lay out as a row of 4 and a row of 2.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 4);
            mRvH4Services.setLayoutManager(layoutManager);
            mRvH4Services.setAdapter(mAdapter);
        }


    }
}

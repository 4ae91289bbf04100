/*
 * Builds one view pager page per service section. Each page is a new four-column grid RecyclerView
 * whose adapter is given that section's services, and the page title is the section's name. Pages
 * are created in instantiateItem and removed in destroyItem, and the page view itself is the key
 * the pager keeps.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.view.DividerGridItemDecoration;

import java.util.List;

/**
 * One page a service section: the section's services in a four-column grid, titled with the
 * section's name.
 */
public class WorkPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Null gives zero pages. setData does not call notifyDataSetChanged, so the owner has to.
     */
    private List<ServiceInfo.DataBean> mData;

    public WorkPagerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ServiceInfo.DataBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Only called for positions below getCount, so with zero pages mData is never read.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).getExhibitionName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new grid and adapter are built each time the pager asks for this page. Nothing is
        // cached between destroyItem and the next instantiateItem.
        RecyclerView page = new RecyclerView(mContext);
        page.setLayoutManager(new GridLayoutManager(mContext, 4));
        page.addItemDecoration(new DividerGridItemDecoration(mContext));
        page.setAdapter(new MidAdapter(mContext, mData.get(position).getExhibitionService()));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view it added, so the key and the view are the
        // same object.
        return view == object;
    }
}

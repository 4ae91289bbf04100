/*
 * Shows a list of exhibition entries as swiped pages of up to four entries each, inside one
 * RecyclerView row. Each bind runs cleanData first, which splits the data into mViewPagerData and
 * stores the size of a short last page in mRemainder. initViewpager then reads both fields to size
 * the row, show or hide the page indicator and build a GroupPagerAdapter. Both fields live on the
 * binder and are overwritten on each bind.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtuniversalbanner.indicator.animation.AnimationType;
import com.midanor.dtuniversalbanner.indicator.view.Orientation;
import com.midanor.dtuniversalbanner.indicator.view.PageIndicatorView;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.GroupPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GroupPagerViewBinder extends ItemViewBinder<ExhibitionInfo, GroupPagerViewBinder.GroupPagerViewHolder> {

    private Context mContext;
    /**
     * Pages of at most four entries each; when the new data is null, this keeps whatever the
     * previous bind set.
     */
    private List<List<ExhibitionInfo.DataBean>> mViewPagerData;
    /**
     * Number of entries on a short last page (1 to 3), or 0 when the data splits evenly into
     * fours.
     */
    private int mRemainder;

    @NonNull
    @Override
    protected GroupPagerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.dtview_group_pager, viewGroup, false);
        // Kept for the adapters built in later binds; onCreateViewHolder runs before any bind that
        // needs it.
        mContext = inflate.getContext();
        return new GroupPagerViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupPagerViewHolder groupPagerViewHolder, @NonNull ExhibitionInfo exhibitionInfo) {
        cleanData(exhibitionInfo.getData());
        initViewpager(groupPagerViewHolder);
    }

    private void initViewpager(GroupPagerViewHolder groupPagerViewHolder) {
        LinearLayout.LayoutParams linearParams;
        // Several pages need the indicator, so the row gets Tools.dp2px(90) height and the
        // indicator shows; one page, no pages or null pages give Tools.dp2px(82) and hide it.
        if (mViewPagerData != null && mViewPagerData.size() > 1) {
            linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(90));
            groupPagerViewHolder.mPageIndicatorView.setVisibility(View.VISIBLE);
        } else {
            linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(82));
            groupPagerViewHolder.mPageIndicatorView.setVisibility(View.GONE);
        }
        groupPagerViewHolder.itemView.setLayoutParams(linearParams);

        GroupPagerAdapter groupPagerAdapter = new GroupPagerAdapter(mContext, mViewPagerData, mRemainder);
        groupPagerViewHolder.mViewPager.setAdapter(groupPagerAdapter);
        // Linked after setAdapter, so the indicator follows the pager that already holds the new
        // pages.
        groupPagerViewHolder.mPageIndicatorView.setViewPager(groupPagerViewHolder.mViewPager);
    }

    private void cleanData(List<ExhibitionInfo.DataBean> data) {
        if (data != null) {
            // Example: 10 entries give num 2 and mRemainder 2, so page is 3 and the pages hold
            // indices 0-3, 4-7 and 8-9; 8 entries give two full pages; an empty list gives no
            // pages.
            int num = data.size() / 4;
            mRemainder = data.size() % 4;
            int page = 0;
            if (mRemainder == 0) {
                page = num;
            } else {
                page = num + 1;
            }
            mViewPagerData = new ArrayList<>(page);

            for (int i = 1; i <= page; i++) {
                // Only the last page can be short; every other page copies the four entries
                // starting at (i - 1) * 4.
                if (i == page && mRemainder != 0) {
                    List<ExhibitionInfo.DataBean> exhibitionData = new ArrayList<>(mRemainder);
                    for (int j = (i - 1) * 4; j < ((i - 1) * 4 + mRemainder); j++) {
                        exhibitionData.add(data.get(j));
                    }
                    mViewPagerData.add(exhibitionData);
                } else {
                    List<ExhibitionInfo.DataBean> exhibitionData = new ArrayList<>(4);
                    for (int j = (i - 1) * 4; j < i * 4; j++) {
                        exhibitionData.add(data.get(j));
                    }
                    mViewPagerData.add(exhibitionData);
                }
            }
        }
    }

    class GroupPagerViewHolder extends RecyclerView.ViewHolder {

        private ViewPager mViewPager;
        private PageIndicatorView mPageIndicatorView;

        public GroupPagerViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);//设置ViewHolder不可复用，每个holder随着数据的变化改变自身
            mViewPager = itemView.findViewById(R.id.viewPager);
            mPageIndicatorView = itemView.findViewById(R.id.indicator);

            mPageIndicatorView.setAnimationType(AnimationType.WORM);
            mPageIndicatorView.setOrientation(Orientation.HORIZONTAL);
        }
    }
}

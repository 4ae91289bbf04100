/*
 * Shows news as one swipeable page per category, with a tab strip kept in step with the pager.
 * initView creates a NewsController bound to this fragment and asks it for the categories of the
 * host MainActivity's city code. updateView() refreshes user info by stored user type and asks for
 * categories again when the city changed or none have arrived yet. updateView(NewsInfo) rebuilds
 * the tabs and pages from a category response. Page and tab callbacks forward state to
 * TabViewStateMonitor and record traces through UserTraceMachine.
 */
package com.midanor.hngovernment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callaria.apm.mobile.agent.android.background.TabViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.NewsInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.adapter.MyTabFragmentPagerAdapter;
import com.midanor.hngovernment.controller.NewsController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class NewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private TabLayout tabClassify;
    private ViewPager vpNewsPager;
    private MyTabFragmentPagerAdapter mMyTabFragmentPagerAdapter;
    private NewsController newsController;
    /**
     * Categories from the last response; null until updateView(NewsInfo) first runs, which
     * updateView() uses to decide whether to request them again.
     */
    private List<NewsInfo.DataBean.CategoryListBean> beanList;
    private List<ItemFragment> fragments;
    /**
     * Page shown after each rebuild; starts at 0 and is not reassigned in this class, so a rebuilt
     * pager opens on the first category.
     */
    private int mPosition = 0;
    private List<NewsInfo.DataBean.NewsInfoListBean> newslistBeen;
    private int mUserType;

    @Override
    public int initLayout() {
        return R.layout.fragment_news;
    }

    @Override
    public void findView(View view) {
        tabClassify = (TabLayout) view.findViewById(R.id.tab_classify);
        vpNewsPager = (ViewPager) view.findViewById(R.id.vp_news_pager);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Later callbacks check this field for null, so it doubles as a sign that initView has
        // run.
        newsController = new NewsController(this);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        String cityCode = ((MainActivity) mActivity).getCityCode();
        newsController.getNewsCategory(cityCode);
    }

    @Override
    public void initListener() {
        vpNewsPager.addOnPageChangeListener(this);
    }

    @Override
    public void updateView() {
        // Before initView has created the controller this method does nothing.
        if (newsController != null) {
            // With no stored value the default 2 applies, which selects getUserInfo; any other
            // stored type selects fetchLegalUserInfo.
            mUserType = SharedPreferencesUtil.getInt("user_type", 2);
            if (2 == mUserType) {
                newsController.getUserInfo();
            } else {
                newsController.fetchLegalUserInfo();
            }
            // The shared flag is cleared right after the new request, so later calls skip this
            // branch until something sets it again.
            if (App.sIsCitycodeChanged) {
                String cityCode = ((MainActivity) mActivity).getCityCode();
                newsController.getNewsCategory(cityCode);
                mUserType = SharedPreferencesUtil.getInt("user_type", 2);
                App.sIsCitycodeChanged = false;
            } else {
                // No categories have been received yet, so they are requested again; a request
                // still in flight would be issued a second time.
                if (beanList == null) {
                    String cityCode = ((MainActivity) mActivity).getCityCode();
                    newsController.getNewsCategory(cityCode);
                    mUserType = SharedPreferencesUtil.getInt("user_type", 2);
                }
            }
        }
    }

    public void updateView(NewsInfo allNewsInfo) {
        // Skips the rebuild when the fragment is no longer attached, because
        // getChildFragmentManager needs an attached fragment; the response is then dropped.
        if (isAdded()) {
            beanList = allNewsInfo.getData().getCategoryList();
            fragments = new ArrayList<>();
            List<String> titleList = new ArrayList<>();
            // Six or more tabs scroll sideways, fewer share the width; for example 5 categories
            // give MODE_FIXED and 6 give MODE_SCROLLABLE.
            if (beanList.size() >= 6) {
                tabClassify.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabClassify.setTabMode(TabLayout.MODE_FIXED);
            }
            newslistBeen = allNewsInfo.getData().getNewsInfoList();
            int len = beanList.size();
            // Titles and pages are filled in the same order, so index i of titleList names page i;
            // each page is given its category id.
            for (int i = 0; i < len; i++) {
                titleList.add(beanList.get(i).getName());
                ItemFragment itemFragment = new ItemFragment();
                itemFragment.setId(beanList.get(i).getId());
                fragments.add(itemFragment);
            }
            mMyTabFragmentPagerAdapter = new MyTabFragmentPagerAdapter(getChildFragmentManager(), fragments, titleList);
            // An offscreen limit equal to the page count keeps every category page alive, so
            // switching tabs does not recreate them.
            vpNewsPager.setOffscreenPageLimit(len);
            vpNewsPager.setAdapter(mMyTabFragmentPagerAdapter);
            // The tabs are rebuilt from the pager's new adapter, so this must follow setAdapter.
            tabClassify.setupWithViewPager(vpNewsPager);
            tabClassify.addOnTabSelectedListener(this);
            // false jumps straight to the page without a scroll animation.
            vpNewsPager.setCurrentItem(mPosition, false);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the new position to the monitor, then opens and closes a trace entry for this
        // method.
        TabViewStateMonitor.getInstance().onViewPageSelected(position);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/NewsFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/NewsFragment#onPageSelected", null);
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only forwards the scroll state; there is no other handling.
        TabViewStateMonitor.getInstance().onViewPageScrollStateChanged(state);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabViewStateMonitor.getInstance().onViewTabLayoutSelected(tab);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/NewsFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/NewsFragment#onTabSelected", null);
        // Moves the pager to the tapped tab without animation, inside the trace entry that
        // exitMethod closes.
        vpNewsPager.setCurrentItem(tab.getPosition(), false);
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}

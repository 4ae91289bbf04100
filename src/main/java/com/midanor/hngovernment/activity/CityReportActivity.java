/*
 * Shows city news as tabs over a ViewPager, one ItemFragment per news category, opening on the
 * category named by the "NewsCategory" extra. initView reads that extra and asks NewsController
 * for the categories of the stored city code. updateView builds one fragment and one tab title per
 * category from the response, binds the TabLayout to the pager and jumps to the matching tab. Back
 * controls finish the activity, and tab, page and lifecycle events are reported to monitoring
 * singletons.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.TabViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.NewsInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MyTabFragmentPagerAdapter;
import com.midanor.hngovernment.controller.NewsController;
import com.midanor.hngovernment.fragment.ItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:城市播报-页面
 */
@Instrumented
public class CityReportActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    private static final String TAG = CityReportActivity.class.getSimpleName();
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private TabLayout tabClassify;
    private ViewPager vpNewsPager;
    private List<NewsInfo.DataBean.CategoryListBean> beanList;
    private List<ItemFragment> fragments;
    private MyTabFragmentPagerAdapter mMyTabFragmentPagerAdapter;
    private List<NewsInfo.DataBean.NewsInfoListBean> newslistBeen;
    private NewsController newsController;
    private String mNewsCategory;
    /**
     * Tab to open first; stays 0 when no category name matches mNewsCategory.
     */
    private int mPosition = 0;

    @Override
    public int initLayout() {
        return R.layout.activity_city_report;
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        tvBack = findViewById(R.id.tv_back);
        tabClassify = findViewById(R.id.tab_classify);
        vpNewsPager = findViewById(R.id.vp_news_pager);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // May be null when the extra is absent; updateView then opens the first tab.
        mNewsCategory = intent.getStringExtra("NewsCategory");
        tvTitle.setText("新闻详情");
        newsController = new NewsController(CityReportActivity.this);
        // Falls back to a fixed default code when no city code is stored.
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        newsController.getNewsCategory(cityCode);
    }

    @Override
    protected void initListener() {

        vpNewsPager.addOnPageChangeListener(this);
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/CityReportActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/CityReportActivity#onClick", null);
        finish();
        UserTraceMachine.exitMethod();
    }

    public void updateView(NewsInfo allNewsInfo){
        beanList = allNewsInfo.getData().getCategoryList();
        fragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        // Six or more categories switch the tabs to scrollable; fewer keep the layout's mode.
        if (beanList.size() >= 6) {
            tabClassify.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        newslistBeen = allNewsInfo.getData().getNewsInfoList();
        int len = beanList.size();
        for (int i = 0; i < len; i++) {

            // Exact name match; if two categories share the name, the later index wins because the
            // loop keeps overwriting mPosition.
            if (mNewsCategory != null && mNewsCategory.equals(beanList.get(i).getName())){
                mPosition = i;
                Log.d("TTT","TTT------>position"+mPosition);
                Log.d("TTT","TTT------>mNewsCategory"+mNewsCategory);
            }
            titleList.add(beanList.get(i).getName());
            ItemFragment itemFragment = new ItemFragment();
            // Each fragment receives its category's id, in the same order as titleList so tab i
            // matches page i.
            itemFragment.setId(beanList.get(i).getId());
            fragments.add(itemFragment);
        }

        mMyTabFragmentPagerAdapter = new MyTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleList);
        // The limit equals the page count, so every fragment stays alive once created and none is
        // rebuilt on switching.
        vpNewsPager.setOffscreenPageLimit(len);
        vpNewsPager.setAdapter(mMyTabFragmentPagerAdapter);
        // Builds the tabs from the adapter's page titles.
        tabClassify.setupWithViewPager(vpNewsPager);
        tabClassify.addOnTabSelectedListener(this);
        // Jumps straight to the matched category without animation after the tabs exist, so the
        // selected tab follows.
        vpNewsPager.setCurrentItem(mPosition,false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Tracing only; the page change itself is handled by the pager and TabLayout.
        TabViewStateMonitor.getInstance().onViewPageSelected(i);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/CityReportActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/CityReportActivity#onPageSelected", null);
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        TabViewStateMonitor.getInstance().onViewPageScrollStateChanged(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabViewStateMonitor.getInstance().onViewTabLayoutSelected(tab);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/CityReportActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/CityReportActivity#onTabSelected", null);
        // Switches pages without smooth scrolling, so tapping a distant tab jumps directly instead
        // of sliding through the pages between.
        vpNewsPager.setCurrentItem(tab.getPosition(),false);
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The normal dispatch runs first; the monitor then sees the event and the original result
        // is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }

}

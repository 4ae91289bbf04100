/*
 * Shows the first-launch guide as a ViewPager of three fragments and opens the main screen when
 * the last page's next button is tapped. findView binds the pager, initView builds the fragments
 * and the adapter, and initListener registers this activity on the last fragment, so initListener
 * must run after initView. The remaining lifecycle overrides call the superclass first and then
 * report the event to ApplicationStateMonitor.
 */
package com.midanor.dtguide.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtguide.R;
import com.midanor.dtguide.adapter.GuidePagerAdapter;
import com.midanor.dtguide.fragment.FirstFragment;
import com.midanor.dtguide.fragment.FourthFragment;
import com.midanor.dtguide.fragment.SecondFragment;
import com.midanor.dtrouter.Routers;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class GuideActivity extends BaseActivity implements FourthFragment.OnFourthNextClickListener {

    private ViewPager mVpLaunchPager;
    private List<BaseFragment> mFragmentList;
    private FirstFragment mFirstFragment;
    private SecondFragment mSecondFragment;
    private FourthFragment mFourthFragment;

    @Override
    protected int initLayout() {
        return R.layout.dtguide_activity_guide;
    }

    @Override
    protected void findView() {
        mVpLaunchPager = (ViewPager) findViewById(R.id.vp_launch_pager);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initFragment();
        initViewPager();
    }

    private void initFragment() {
        // List order is page order: first, second, and then the page whose next button leaves the
        // guide.
        mFragmentList = new ArrayList<>();
        mFirstFragment = new FirstFragment();
        mSecondFragment = new SecondFragment();
        mFourthFragment = new FourthFragment();
        mFragmentList.add(mFirstFragment);
        mFragmentList.add(mSecondFragment);
        mFragmentList.add(mFourthFragment);
    }

    private void initViewPager() {
        mVpLaunchPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), mFragmentList));
        // With three pages, no page is more than 2 away from the current one, so a limit of 3
        // keeps every fragment alive while swiping instead of destroying and rebuilding it.
        mVpLaunchPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListener() {
        // Depends on initView having run; before that, mFourthFragment is null.
        mFourthFragment.setOnFourthNextClickListener(this);
    }


    @Override
    public void onFourthNextClick(View view) {
        // Calling finish takes the guide off the back stack, so pressing back on the main screen
        // does not return here.
        Routers.open(this, "router://MainActivity");
        finish();
    }


    //统计页面 停留时间相关的代码 start
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // The touch is dispatched normally first; the monitor only observes it, and the original
        // result is returned unchanged.
        boolean result =  super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,ev);
        return result;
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
    //统计页面 停留时间相关的代码 end
}

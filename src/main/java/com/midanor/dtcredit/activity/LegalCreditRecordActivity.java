/*
 * Shows a credit-record screen with two tabs, a red list page and a black list page, held in a
 * two-page view pager. initView builds the fragment list and then attaches it to the pager through
 * LegalCompanyInfoFragmentAdapter. It then reads the intent's "position" extra to pick the
 * starting tab; selecting a page needs the adapter already set, so this order matters. Tab clicks
 * and the starting position both toggle the two indicator views and jump the pager without
 * animation. onResume asks the visible fragment to refresh, and the lifecycle callbacks report to
 * ApplicationStateMonitor.
 */
package com.midanor.dtcredit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.view.NoScrollViewPager;
import com.midanor.dtcredit.R;
import com.midanor.dtcredit.adapter.LegalCompanyInfoFragmentAdapter;
import com.midanor.dtcredit.fragment.BlackListFragment;
import com.midanor.dtcredit.fragment.RedListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用记录详情页
 */
@Instrumented
public class LegalCreditRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private RelativeLayout mRlRedList;
    private View mVRedList;
    private RelativeLayout mRlBlackList;
    private View mVBlackList;
    /**
     * Index of the tab last chosen by a click, 0 for the red list and 1 for the black list;
     * setCurrentViewPager does not update it.
     */
    private int mPosition;
    /**
     * Pages in pager order: index 0 is RedListFragment and index 1 is BlackListFragment, so these
     * indexes match the tab positions used in onClick and setCurrentViewPager.
     */
    private List<BaseFragment> mFragments;
    private NoScrollViewPager mViewPager;


    @Override
    protected int initLayout() {
        return R.layout.dtcredit_activity_legal_credit_record;
    }

    @Override
    protected void findView() {
        this.mIvBack = (ImageView) findViewById(R.id.iv_left);
        this.mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        this.mTvTitle = (TextView) findViewById(R.id.tv_title);
        this.mRlRedList = (RelativeLayout) findViewById(R.id.rl_red_list);
        this.mVRedList = findViewById(R.id.v_red_list);
        this.mRlBlackList = (RelativeLayout) findViewById(R.id.rl_black_list);
        this.mVBlackList = findViewById(R.id.v_black_list);
        this.mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        this.mTvTitle.setText("信用记录");
        // The fragments must exist before initViewPager hands them to the adapter, and the pager
        // needs its adapter before getIntentData selects a page; the method also relies on
        // findView having filled the view fields.
        initFragment();
        initViewPager();
        getIntentData();
    }

    @Override
    protected void initListener() {
        this.mIvBack.setOnClickListener(this);
        this.mTvBack.setOnClickListener(this);
        this.mRlBlackList.setOnClickListener(this);
        this.mRlRedList.setOnClickListener(this);
    }

    /**
     * Bundle.getInt returns 0 when "position" is missing, so a caller that passes extras without
     * it lands on the red list tab. With no extras at all, nothing is selected, and the indicators
     * stay as the layout defines them.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                int position = getIntent().getExtras().getInt("position");
                Log.e("record", "the position is" + position);
                setCurrentViewPager(position);
            }
        }
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(new RedListFragment());
        mFragments.add(new BlackListFragment());
    }

    private void initViewPager() {
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(new LegalCompanyInfoFragmentAdapter(getSupportFragmentManager(), mFragments));
        // With only two pages, a limit of 1 keeps the neighbouring page alive, so both fragments
        // stay created while switching tabs.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View view) {
        // Click reporting and trace entry come first. exitMethod at the end runs on every branch,
        // including after finish(), because finish() does not return early.
        ClickViewStateMonitor.getInstance().onViewClick(view); UserTraceMachine.startTracing("com/midanor/dtcredit/activity/LegalCreditRecordActivity", this); UserTraceMachine.enterMethod("com/midanor/dtcredit/activity/LegalCreditRecordActivity#onClick", null);
        int i = view.getId();
        // Both the back icon and the text beside it close the screen.
        if (i == R.id.iv_left || i == R.id.tv_rightOfLeft) {
            finish();
        } else if (i == R.id.rl_red_list) {
            mPosition = 0;
            mVRedList.setVisibility(View.VISIBLE);
            mVBlackList.setVisibility(View.GONE);
            // The false argument jumps straight to the page without a smooth-scroll animation.
            mViewPager.setCurrentItem(mPosition,false);

        } else if (i == R.id.rl_black_list) {
            mPosition = 1;
            mVRedList.setVisibility(View.GONE);
            mVBlackList.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(mPosition,false);
        }
        UserTraceMachine.exitMethod();
    }
    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);ActivityTraceMachine.startTracing("com/midanor/dtcredit/activity/LegalCreditRecordActivity", this); ActivityTraceMachine.enterMethod("com/midanor/dtcredit/activity/LegalCreditRecordActivity#onResume", null);
        super.onResume();
        // getCurrentItem is 0 or 1 here, which matches an index in mFragments, so the visible page
        // refreshes its data each time the screen comes back to the foreground.
        if (mViewPager!=null){
            mFragments.get(mViewPager.getCurrentItem()).updateView();
        }
        ActivityTraceMachine.exitMethod();
    }
    /**
     * 设置水平滑动的位置
     */
    private void setCurrentViewPager(int position) {
        Log.e("record","setCurrentViewPager:");
        // Only 0 and 1 are handled; any other value changes neither the indicators nor the page.
        if (0==position){
            mVRedList.setVisibility(View.VISIBLE);
            mVBlackList.setVisibility(View.GONE);
            mViewPager.setCurrentItem(0,false);
        }else if (1==position){
            mVRedList.setVisibility(View.GONE);
            mVBlackList.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(1,false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Normal dispatch runs first and its result is returned unchanged; the monitor only
        // observes the event afterwards.
        boolean returnValue = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,event);
        return returnValue;
    }

    /**
     * This and the lifecycle overrides below call super first and then report the matching state
     * change to ApplicationStateMonitor.
     */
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

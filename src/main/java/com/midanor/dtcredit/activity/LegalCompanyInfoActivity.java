/*
 * Shows a company's detailed information as four fixed pages (basic info, registration,
 * certification, other info) in a NoScrollViewPager with setNoScroll(true), switched by tapping
 * four tab rows. The company name comes from the "companyName" extra and is handed only to the
 * basic-info page before the pages go into the adapter. Each tab tap shows that tab's indicator
 * view, hides the other three and jumps straight to the matching page. The list order in
 * initFragment must match the indices 0 to 3 used in onClick. Lifecycle callbacks also report to
 * ApplicationStateMonitor and the trace machines.
 */
package com.midanor.dtcredit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.midanor.dtcredit.fragment.BasicInfoFragment;
import com.midanor.dtcredit.fragment.CertificationFragment;
import com.midanor.dtcredit.fragment.OtherInfoFragment;
import com.midanor.dtcredit.fragment.RegistrationFragment;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class LegalCompanyInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvBack;
    private RelativeLayout mRlBasicInfo;
    private View mVBasicInfo;
    private RelativeLayout mRlRegistration;
    private View mVRegistration;
    private RelativeLayout mRlCertification;
    private View mVCertification;
    private RelativeLayout mRlOtherInfo;
    private View mVOtherInfo;
    private NoScrollViewPager mViewPager;
    /**
     * Page order here is the pager index: 0 basic info, 1 registration, 2 certification, 3 other
     * info; onResume looks pages up by the pager's current item.
     */
    private List<BaseFragment> mFragments;
    private BasicInfoFragment mBasicInfoFragment;
    /**
     * Last tab index chosen in onClick; it is set there and passed straight to setCurrentItem.
     */
    private int position;
    /**
     * Null when the activity starts without extras or without the "companyName" key.
     */
    private String mCompanyName;

    @Override
    protected int initLayout() {
        return R.layout.dtcredit_activity_legal_company_info;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mRlBasicInfo = (RelativeLayout) findViewById(R.id.rl_basic_info);
        mVBasicInfo = findViewById(R.id.v_basic_info);
        mRlRegistration = (RelativeLayout) findViewById(R.id.rl_registration);
        mVRegistration = findViewById(R.id.v_registration);
        mRlCertification = (RelativeLayout) findViewById(R.id.rl_certification);
        mVCertification = findViewById(R.id.v_certification);
        mRlOtherInfo = (RelativeLayout) findViewById(R.id.rl_other_info);
        mVOtherInfo = findViewById(R.id.v_other_info);

        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("企业详细信息");
        // getIntentData must run before initFragment because the basic-info page receives
        // mCompanyName when it is created; initFragment in turn must run before initViewPager,
        // which hands the filled list to the adapter.
        getIntentData();
        initFragment();
        initViewPager();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mRlBasicInfo.setOnClickListener(this);
        mRlRegistration.setOnClickListener(this);
        mRlCertification.setOnClickListener(this);
        mRlOtherInfo.setOnClickListener(this);
    }

    private void getIntentData() {
        // Leaves mCompanyName null instead of failing when there is no intent or no extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mCompanyName = bundle.getString("companyName");
        }
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        mBasicInfoFragment = new BasicInfoFragment();
        // Only the basic-info page receives the company name; the other three are built with no
        // arguments.
        mBasicInfoFragment.initCompanyName(mCompanyName);
        mFragments.add(mBasicInfoFragment);
        RegistrationFragment registrationFragment = new RegistrationFragment();
        mFragments.add(registrationFragment);
        CertificationFragment certificationFragment = new CertificationFragment();
        mFragments.add(certificationFragment);
        OtherInfoFragment otherInfoFragment = new OtherInfoFragment();
        mFragments.add(otherInfoFragment);
    }

    private void initViewPager() {
        mViewPager.setNoScroll(true);
        LegalCompanyInfoFragmentAdapter legalCompanyInfoFragmentAdapter = new LegalCompanyInfoFragmentAdapter
                (getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(legalCompanyInfoFragmentAdapter);
        // With four pages, a limit of 3 keeps every page alive whichever one is shown, so
        // switching tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        // Click reporting and trace entry happen before the branch, and exitMethod at the end
        // pairs with enterMethod on every path, including finish.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtcredit/activity/LegalCompanyInfoActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtcredit/activity/LegalCompanyInfoActivity#onClick", null);
        int i = v.getId();
        if (i == R.id.iv_left || i == R.id.tv_rightOfLeft) {
            finish();
        } else if (i == R.id.rl_basic_info) {
            // Each tab branch sets the index, makes only its own indicator visible and jumps with
            // smoothScroll false, so the page changes without an animation.
            position = 0;
            mVBasicInfo.setVisibility(View.VISIBLE);
            mVRegistration.setVisibility(View.GONE);
            mVCertification.setVisibility(View.GONE);
            mVOtherInfo.setVisibility(View.GONE);
            mViewPager.setCurrentItem(position, false);
        } else if (i == R.id.rl_registration) {
            position = 1;
            mVBasicInfo.setVisibility(View.GONE);
            mVRegistration.setVisibility(View.VISIBLE);
            mVCertification.setVisibility(View.GONE);
            mVOtherInfo.setVisibility(View.GONE);
            mViewPager.setCurrentItem(position, false);
        } else if (i == R.id.rl_certification) {
            position = 2;
            mVBasicInfo.setVisibility(View.GONE);
            mVRegistration.setVisibility(View.GONE);
            mVCertification.setVisibility(View.VISIBLE);
            mVOtherInfo.setVisibility(View.GONE);
            mViewPager.setCurrentItem(position, false);
        } else if (i == R.id.rl_other_info) {
            position = 3;
            mVBasicInfo.setVisibility(View.GONE);
            mVRegistration.setVisibility(View.GONE);
            mVCertification.setVisibility(View.GONE);
            mVOtherInfo.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(position, false);
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtcredit/activity/LegalCompanyInfoActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtcredit/activity/LegalCompanyInfoActivity#onResume", null);
        super.onResume();
        // When the pager exists, the fragment at its current index is refreshed with updateView
        // each time the activity resumes; this relies on initFragment having already filled
        // mFragments.
        if (mViewPager != null) {
            mFragments.get(mViewPager.getCurrentItem()).updateView();
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first and its result returned unchanged; the monitor only
        // observes it afterwards.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Each remaining lifecycle override calls super first and then reports the matching state to
     * ApplicationStateMonitor.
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

/*
 * Shows two switchable tabs of office records, a waiting tab and a done tab, each backed by a
 * fragment in a pager with swiping turned off and a count beside each tab header. initView reads
 * the intent extras, sets the title, builds the two fragments, binds them to the pager and only
 * then creates the count controller. Tabs change only through clicks on the two header layouts,
 * which store the page index in position and swap the header colours and underlines. Every resume
 * refreshes the current fragment and starts a two-step count request, where showOfficeRecordCount
 * fills each counter and, after a waiting count, asks for the next one. Lifecycle, touch and click
 * events are also reported to the APM monitors.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MainAdapter;
import com.midanor.hngovernment.controller.TestOfficeRecordController;
import com.midanor.hngovernment.fragment.OfficeDoneFragment;
import com.midanor.hngovernment.fragment.OfficeWaitDoFragment;
import com.midanor.dtbase.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的办件
 */


@Instrumented
public class TestRecordOffice2Activity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvRight;
    private ImageView ivBack;
    /**
     * Filled from the "appId" and "title" intent extras, and null when the intent or the extra is
     * absent.
     */
    private String mAppId;
    private String mTitle;

    private LinearLayout llOfficeWait;//待办件部分
    private TextView tvOfficeWaitHeader;
    private TextView tvOfficeWaitCount;
    private View vOfficeWaitBottom;

    private LinearLayout llOfficeDone;//已办件部分
    private TextView tvOfficeDoneHeader;
    private TextView tvOfficeDoneCount;
    private View vOfficeDoneBottom;

    private NoScrollViewPager vpOffice;

    /**
     * Holds two fragments, waiting at index 0 and done at index 1. onResume indexes it with
     * position, so initView must already have built it when the activity first resumes.
     */
    private List<BaseFragment> fragments;

    /**
     * Index of the selected tab, 0 or 1. It starts at 0, which matches the pager's first page, and
     * only the two header click listeners change it.
     */
    private int position;
    /**
     * Created last in initView, after the pager is set up. onResume and showOfficeRecordCount
     * check it for null before using it.
     */
    private TestOfficeRecordController mOfficeCountController;


    @Override
    public int initLayout() {
        return R.layout.activity_office_record_2;
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvRight = findViewById(R.id.tv_title_right);
        ivBack = findViewById(R.id.iv_back);

        llOfficeWait = findViewById(R.id.ll_office_wait_do);
        tvOfficeWaitHeader = findViewById(R.id.tv_office_wait_head);
        tvOfficeWaitCount = findViewById(R.id.tv_office_wait_count);
        vOfficeWaitBottom = findViewById(R.id.v_office_wait_bottom);

        llOfficeDone = findViewById(R.id.ll_office_done);
        tvOfficeDoneHeader = findViewById(R.id.tv_office_done_head);
        tvOfficeDoneCount = findViewById(R.id.tv_office_done_count);
        vOfficeDoneBottom = findViewById(R.id.v_office_done_bottom);

        vpOffice = findViewById(R.id.vp_office);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getIntentData();
        initTitle();
        // The fragment list must exist before initViewPager hands it to the adapter.
        initFragment();
        initViewPager();
        mOfficeCountController = new TestOfficeRecordController(this);
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new OfficeWaitDoFragment());
        fragments.add(new OfficeDoneFragment());
    }

    private void initViewPager() {
        // With swiping off, the header click listeners are the only way to change page, so the
        // header styling cannot fall out of step with the page shown.
        vpOffice.setNoScroll(true);
        vpOffice.setAdapter(new MainAdapter(getSupportFragmentManager(), fragments));
        // With two pages, a limit of one keeps the neighbouring page alive, so both fragments stay
        // created while the user switches tabs.
        vpOffice.setOffscreenPageLimit(1);
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                // startTracing and enterMethod open a trace around the click body, and exitMethod
                // closes it after finish() has been called.
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordOffice2Activity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOffice2Activity$1#onClick",
                        null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordOffice2Activity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOffice2Activity$2#onClick",
                        null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        llOfficeWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordOffice2Activity$3", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOffice2Activity$3#onClick",
                        null);
                // Selecting the waiting tab jumps to page 0 without animation, colours its header
                // and count blue, shows its underline and greys out the done tab. INVISIBLE rather
                // than GONE keeps the underline's space, so the header does not shift.
                position = 0;
                vpOffice.setCurrentItem(position, false);

                tvOfficeWaitHeader.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                tvOfficeWaitCount.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                vOfficeWaitBottom.setVisibility(View.VISIBLE);

                tvOfficeDoneHeader.setTextColor(getResources().getColor(R.color.black_333));
                tvOfficeDoneCount.setTextColor(getResources().getColor(R.color.black_333));
                vOfficeDoneBottom.setVisibility(View.INVISIBLE);
                UserTraceMachine.exitMethod();
            }
        });

        llOfficeDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordOffice2Activity$4", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOffice2Activity$4#onClick",
                        null);
                // Mirror of the waiting-tab listener, for page 1, the done tab.
                position = 1;
                vpOffice.setCurrentItem(position, false);

                tvOfficeWaitHeader.setTextColor(getResources().getColor(R.color.black_333));
                tvOfficeWaitCount.setTextColor(getResources().getColor(R.color.black_333));
                vOfficeWaitBottom.setVisibility(View.INVISIBLE);

                tvOfficeDoneHeader.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                tvOfficeDoneCount.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                vOfficeDoneBottom.setVisibility(View.VISIBLE);
                UserTraceMachine.exitMethod();
            }
        });
    }

    private void initTitle() {
        tvRight.setVisibility(View.GONE);
        tvTitle.setText("我的办件");
    }

    private void getIntentData() {
        // A null intent leaves both fields null, and a missing extra also yields null from
        // getStringExtra.
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra("appId");
            mTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Unlike the other lifecycle hooks, this one notifies the monitor and starts the trace
        // before calling super.onResume().
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/dtdream/hngovernment/activity/TestRecordOffice2Activity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOffice2Activity#onResume", null);
        super.onResume();
        // Refreshes only the fragment at position, so the tab left selected is reloaded each time
        // the user returns to this screen.
        fragments.get(position).updateView();
        if (mOfficeCountController != null) {
            // Starts the count chain with type 1. Within this activity, type 2 is requested only
            // from showOfficeRecordCount after a waiting count arrives, so the two counts are
            // fetched one after the other.
            mOfficeCountController.fetchApasItemCount(1);
        }
        ActivityTraceMachine.exitMethod();
    }

    /**
     * Writes a count as decimal text into the counter chosen by isDone; for example, 12 becomes
     * "12".
     */
    public void showOfficeRecordCount(boolean isDone, int count) {
        if (isDone) {
            tvOfficeDoneCount.setText(count + "");
        } else {
            tvOfficeWaitCount.setText(count + "");
            // A waiting count triggers the type 2 request, and a done count ends the chain.
            if (mOfficeCountController != null) {
                mOfficeCountController.fetchApasItemCount(2);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched normally first and then reported to the monitor. Returning
        // super's result unchanged means monitoring does not change which view consumes the touch.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * This hook and those below call super first and then report the matching state to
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

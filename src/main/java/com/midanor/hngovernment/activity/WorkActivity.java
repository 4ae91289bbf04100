/*
 * Shows government service categories in a tab-linked ViewPager and lets the user switch between
 * personal and corporate services with two radio buttons. Each choice sets a paired position
 * number and category code, then calls initData. initData reads the saved city code, checks the
 * WorkController cache under a key built from position and city, and asks the controller to fetch
 * that category. initViewPager rebuilds the pager from a HomeDataInfo passed to it. The back
 * controls finish the activity, and lifecycle, touch and click events go to the Callaria agent.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.WorkPagerAdapter;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.controller.WorkController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class WorkActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WorkActivity.class.getSimpleName();
    private RadioButton rbPersonal;
    private RadioButton rbCorporate;
    private RadioGroup rgWork;
    private TabLayout tabTitle;
    private ViewPager vpWork;
    private List<String> titles = new ArrayList<>();
    private WorkPagerAdapter mWorkPagerAdapter;
    /**
     * Re-read from SharedPreferences on every initData call, so a changed city is picked up on the
     * next toggle.
     */
    private String cityCode;
    private WorkController mWorkController;
    /**
     * Paired with exhibitionCategoryCode: 3 goes with GERENFUWU for personal services and 4 with
     * FARENFUWU for corporate; the defaults match the personal button checked in initView.
     */
    private int mCurrentPosition = 3;
    private String exhibitionCategoryCode = "GERENFUWU";
    private ImageView ivBack;
    private TextView tvBack;

    @Override
    public int initLayout() {
        return R.layout.fragment_work;
    }

    @Override
    protected void findView() {
        rbPersonal = (RadioButton) findViewById(R.id.rb_personal);
        rbCorporate = (RadioButton) findViewById(R.id.rb_corporate);
        rgWork = (RadioGroup) findViewById(R.id.rg_work);
        tabTitle = (TabLayout) findViewById(R.id.tab_service_classify);
        vpWork = (ViewPager) findViewById(R.id.vp_work_pager);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The controller must exist before initData, which uses it for both the cache check and
        // the fetch.
        mWorkController = new WorkController(this);
        // Checking personal here keeps the radio state in line with the default position 3 and
        // GERENFUWU.
        rgWork.check(R.id.rb_personal);
        initData();
    }

    @Override
    protected void initListener() {
        rbCorporate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/WorkActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/WorkActivity$1#onClick", null);
                // Both fields change before initData so that the cache key and the fetch use the
                // corporate values together.
                mCurrentPosition = 4;
                exhibitionCategoryCode = "FARENFUWU";
                initData();
                UserTraceMachine.exitMethod();
            }
        });

        rbPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/WorkActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/WorkActivity$2#onClick", null);
                // Restores the personal pair; the cache key then ends in 3 again.
                mCurrentPosition = 3;
                exhibitionCategoryCode = "GERENFUWU";
                initData();
                UserTraceMachine.exitMethod();
            }
        });
        // The back controls share onClick below, which finishes the activity.
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initData() {
        // Falls back to 419900 when no city code has been saved.
        cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        // The key is plain string concatenation, so with personal selected and the default city it
        // is sCacheKey followed by "3419900".
        boolean isCache = mWorkController.getCache(WorkController.sCacheKey + mCurrentPosition + cityCode);
        if (mWorkController != null) {
            // The third argument is the negation of the cache lookup, so it is true only when
            // getCache returned false.
            mWorkController.fetchData(cityCode, exhibitionCategoryCode, !isCache);
        }
    }

    /**
     * 界面初始化
     *
     * @param homeDataInfo
     */
    public void initViewPager(HomeDataInfo homeDataInfo) {
        // A null or empty service list leaves the current adapter and tabs in place.
        if (homeDataInfo.serviceInfoData != null && homeDataInfo.serviceInfoData.size() > 0) {
            // A fresh adapter is built on each call, and setupWithViewPager then rebuilds the tabs
            // from it.
            mWorkPagerAdapter = new WorkPagerAdapter(this);
            mWorkPagerAdapter.setData(homeDataInfo.serviceInfoData);
            vpWork.setAdapter(mWorkPagerAdapter);
            tabTitle.setupWithViewPager(vpWork);
            mWorkPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/WorkActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/WorkActivity#onClick", null);
        // Only the two back controls are handled; any other id falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }
    // Callaria APMP
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super's result is returned unchanged, so the agent only observes the event.
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
    }
    /**
     * Each lifecycle override below calls super before reporting the event to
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

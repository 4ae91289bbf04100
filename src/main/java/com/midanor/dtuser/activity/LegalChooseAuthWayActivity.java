/*
 * Shows the user's authentication status and offers the ID authentication entry. initView creates
 * LegalAuthController and requests the user info, and onResume requests it again each time the
 * screen resumes. initAuthStatus takes a LegalPersonalInfo result, stores its auth level in shared
 * preferences, and sets the status label and whether the entry row can be clicked. Leaving through
 * the back controls or the system back key clears App.sAuthFromHybird. If App.sAuthFromOtherApp is
 * set, it opens the AppBridgeActivity route and clears that flag before finishing.
 */
package com.midanor.dtuser.activity;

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
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalAuthController;

/**
 * Registered with the router under the name "LegalChooseAuthWayActivity", the name its route is
 * listed under.
 */
@Instrumented
@Router(value = {"LegalChooseAuthWayActivity"})
public class LegalChooseAuthWayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    private LinearLayout mLlLegalIdAuth;
    private TextView mTvIdAuthStatus;
    // Created in initView; onResume checks it for null before using it.
    private LegalAuthController mLegalAuthController;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_legal_choose_auth_way;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlLegalIdAuth = (LinearLayout) findViewById(R.id.ll_legal_id_Auth);
        mTvIdAuthStatus = (TextView) findViewById(R.id.tv_go_id_Auth);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("我的认证");
        mLegalAuthController = new LegalAuthController(LegalChooseAuthWayActivity.this);
        // The controller must exist before this request; onResume depends on that too, which is
        // why it checks for null.
        mLegalAuthController.getLegalUserInfo();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mLlLegalIdAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalChooseAuthWayActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalChooseAuthWayActivity#onClick", null);
        int id = v.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            // After this block both static flags are false. The bridge route opens only if
            // sAuthFromOtherApp was set when back was pressed.
            if (App.sAuthFromHybird) {
                App.sAuthFromHybird = false;
            }
            if (App.sAuthFromOtherApp) {
                Routers.open(LegalChooseAuthWayActivity.this, "router://AppBridgeActivity");
                App.sAuthFromOtherApp = false;
            }
            finish();
        } else if (id == R.id.ll_legal_id_Auth) {
            // Reached only while the row is clickable, which initAuthStatus turns off for level
            // "2".
            turnToNextActivity(LegalIdAuthActivity.class);
        }
        UserTraceMachine.exitMethod();
    }

    public void initAuthStatus(LegalPersonalInfo legalPersonalInfo) {
        // Does nothing when the info, its data or its auth level is null or empty, so the label,
        // the row and the stored level keep their previous values.
        if (legalPersonalInfo != null && legalPersonalInfo.getData() != null
                && !Tools.isEmpty(legalPersonalInfo.getData().getAuthlevel())) {
            // Stored before the switch, so the saved level follows every non-empty value, even one
            // the switch handles only by default.
            SharedPreferencesUtil.putString("auth_level", legalPersonalInfo.getData().getAuthlevel());
            // Level "2" shows authenticated and disables the row. "1" and any other value, for
            // example "0", show the go-authenticate text and re-enable the row with this listener.
            switch (legalPersonalInfo.getData().getAuthlevel()) {
                case "1":
                    mTvIdAuthStatus.setText("去认证");
                    mLlLegalIdAuth.setClickable(true);
                    mLlLegalIdAuth.setOnClickListener(this);
                    break;
                case "2":
                    mTvIdAuthStatus.setText("已认证");
                    mLlLegalIdAuth.setClickable(false);
                    break;
                default:
                    mTvIdAuthStatus.setText("去认证");
                    mLlLegalIdAuth.setClickable(true);
                    mLlLegalIdAuth.setOnClickListener(this);
                    break;
            }
        }
    }

    private void setAuthStatus(String authLevel) {
        switch (authLevel) {
            case "-1":
                mTvIdAuthStatus.setText("去认证");
                mLlLegalIdAuth.setOnClickListener(this);
                break;
            case "0":
                mTvIdAuthStatus.setText("认证中");
                mLlLegalIdAuth.setClickable(false);
                break;
            case "1":
                mTvIdAuthStatus.setText("去认证");
                mLlLegalIdAuth.setOnClickListener(this);
                break;
            case "2":
                mTvIdAuthStatus.setText("去认证");
                mLlLegalIdAuth.setOnClickListener(this);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the flags and opens the bridge the same way as the back-control branch of
        // onClick.
        super.onBackPressed();
        if (App.sAuthFromHybird) {
            App.sAuthFromHybird = false;
        }
        if (App.sAuthFromOtherApp) {
            Routers.open(LegalChooseAuthWayActivity.this, "router://AppBridgeActivity");
            App.sAuthFromOtherApp = false;
        }
        finish();
    }

    @Override
    protected void onResume() {
        // The monitor is notified before the trace opens and the base onResume runs. The refresh
        // inside the trace keeps the status up to date on every resume, including a return from
        // LegalIdAuthActivity.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/LegalChooseAuthWayActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalChooseAuthWayActivity#onResume", null);
        super.onResume();
        if (mLegalAuthController != null) {
            mLegalAuthController.getLegalUserInfo();
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch runs first, and its result is returned unchanged after the monitor has
        // seen the event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override calls the base method first and then reports the same event to
        // the monitoring agent.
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

/*
 * Final screen of an authentication flow, where every way out goes through complete(): the back
 * icon, the back text, the finish text and the system back key. complete() asks
 * LegalAuthController to refresh the user info. It then picks the next screen from static flags on
 * App that record how the flow was entered, and finishes this screen. The flags are checked in a
 * fixed order, and only the first true one decides the destination.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalAuthController;

@Instrumented
public class LegalAuthIdentitySuccessActivity extends BaseActivity {
    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_auth_identity_success;
    }

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvFinish;
    private ImageView ivBack;
    private TextView tvPass;

    /**
     * Created in initView and used only by complete(), which calls refreshUserInfo once per exit.
     */
    private LegalAuthController mAuthIdentityController;

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvPass = (TextView) findViewById(R.id.tv_pass);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("身份信息认证");
        mAuthIdentityController = new LegalAuthController(this);
    }

    @Override
    protected void initListener() {
        // All three click listeners do the same thing. The anonymous classes differ only in the
        // labels passed to the tracing calls.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalAuthIdentitySuccessActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalAuthIdentitySuccessActivity$1#onClick",
                        null);
                complete();
                UserTraceMachine.exitMethod();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalAuthIdentitySuccessActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalAuthIdentitySuccessActivity$2#onClick",
                        null);
                complete();
                UserTraceMachine.exitMethod();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalAuthIdentitySuccessActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalAuthIdentitySuccessActivity$3#onClick",
                        null);
                complete();
                UserTraceMachine.exitMethod();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and complete() still runs afterwards to open the next
        // one. For the three click handlers, complete() finishes this screen itself.
        super.onBackPressed();
        complete();
    }

    /**
     * Priority example: with sAuthFromHybird and sAuthFromOtherApp both true, the hybrid branch
     * opens LegalChooseAuthWayActivity and sAuthFromOtherApp stays true for a later run. With all
     * three flags false, the user goes to LegalPersonInfoActivity.
     */
    private void complete() {
        // Requested before any branch, so it is issued whichever destination is chosen.
        mAuthIdentityController.refreshUserInfo();
        if (App.sAuthFromHybird) {
            Routers.open(this, "router://LegalChooseAuthWayActivity");
        } else if (App.sAuthFromOtherApp) {
            Routers.open(this, "router://AppBridgeActivity");
            // Only this flag is cleared here, after the bridge has been opened, so the other-app
            // route is taken once. sAuthFromHybird and sIsQuickAccess are left as they were.
            App.sAuthFromOtherApp = false;
        } else if (App.sIsQuickAccess) {
            Routers.open(this, "router://MainActivity");
        } else {
            Routers.open(this, "router://LegalPersonInfoActivity");
        }
        // Finishing after Routers.open keeps this screen off the back stack, so going back from
        // the destination does not reopen it.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs normal dispatch first, then reports the event to the monitor, and returns the
        // unchanged result so touch handling is not affected.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Each lifecycle override calls super first and then forwards the same transition to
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

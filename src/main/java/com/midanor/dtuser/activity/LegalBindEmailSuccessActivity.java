/*
 * Shows the confirmation screen after an email has been bound. findView must run before initView,
 * because initView writes to the title and email views that findView looks up. initView takes the
 * "mail" extra into mEmail for display and reads mType from the "user_type" preference. Every exit
 * then routes on mType: 2 opens PersonInfoActivity and any other value opens
 * LegalPersonInfoActivity2. Only the finish button with type 2 first reports the "bindMailbox"
 * point through the controller.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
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
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalGetBindMailCodeController;

/**
 * Handles clicks for the two back controls and the finish button. No branch calls finish(), so
 * this screen stays on the back stack beneath the profile screen it starts.
 */
@Instrumented
public class LegalBindEmailSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private TextView receiveEmail;
    private TextView tvFinish;
    /**
     * Stays null when the launching intent is missing or carries no "mail" extra.
     */
    private String mEmail;
    /**
     * Read once in initView, falling back to 2 when the preference is unset; both click branches
     * compare it against 2.
     */
    private int mType;
    /**
     * Used only on the finish path, and only for type-2 users.
     */
    private LegalGetBindMailCodeController mGetBindMailCodeController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_bind_email_success;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        receiveEmail = (TextView) findViewById(R.id.receive_email);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initHeaderTitle();
        // Must come before the setText below, so that mEmail holds the extra when it is shown.
        getIntentData();
        receiveEmail.setText(mEmail);
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        // Created after mType is read; it is built from this activity and kept for the finish
        // click.
        mGetBindMailCodeController = new LegalGetBindMailCodeController(this);
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    private void initHeaderTitle() {
        tvTitle.setText("绑定邮箱");
    }

    private String getSecretMail(String mail) {
        StringBuilder secret = new StringBuilder();
        secret.append(mail);
        if (secret.length() > 9) {
            secret.setCharAt(4, '*');
            secret.setCharAt(5, '*');
            secret.setCharAt(6, '*');
            secret.setCharAt(7, '*');
        }
        return secret.toString();
    }

    public void getIntentData() {
        // The guard leaves mEmail null instead of throwing when there is no intent.
        if (getIntent() != null) {
            mEmail = getIntent().getStringExtra("mail");
        }
    }

    @Override
    public void onClick(View view) {
        // Records the click and opens a trace before branching; exitMethod at the end closes it on
        // every branch, including a view id that matches none.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalBindEmailSuccessActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalBindEmailSuccessActivity#onClick", null);
        int viewId = view.getId();
        // Back does not simply finish: it opens the profile screen chosen by mType, the same
        // target as finish but without reporting a point.
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left) {
            if(mType == 2){
                Intent intent = new Intent(LegalBindEmailSuccessActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(LegalBindEmailSuccessActivity.this, LegalPersonInfoActivity2.class);
                startActivity(intent);
            }
        } else if (viewId == R.id.tv_finish) {
            if(mType == 2){
                // Reported before the profile screen is started.
                mGetBindMailCodeController.addPointApp("bindMailbox");
                Intent intent = new Intent(this, PersonInfoActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(LegalBindEmailSuccessActivity.this, LegalPersonInfoActivity2.class);
                startActivity(intent);
            }
        }
        UserTraceMachine.exitMethod();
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
        // Each lifecycle override calls the base method first and then forwards the same event to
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

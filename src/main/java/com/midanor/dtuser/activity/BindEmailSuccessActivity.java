/*
 * Confirmation screen shown after an email address is bound: it displays the address from the
 * "mail" extra and sends the user on to a profile screen. Which screen depends on "user_type" in
 * shared preferences, read once in initView with a default of 2. Type 2 records a "bindMailbox"
 * point through GetBindMailCodeController and opens PersonInfoActivity; any other type opens
 * LegalPersonInfoActivity. The back controls and the finish control behave the same way.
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
import com.midanor.dtuser.controller.GetBindMailCodeController;

@Instrumented
public class BindEmailSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;

    private ImageView ivBack;
    private TextView tvBack;
    private String mEmail;
    private TextView receiveEmail;
    private GetBindMailCodeController mGetBindMailCodeController;
    private TextView tvFinish;
    /**
     * Account type cached in initView. Because the default is 2, a missing preference takes the
     * PersonInfoActivity path.
     */
    private int mType;


    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_bind_email_success;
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
        // getIntentData has to run before the setText call, because that call reads mEmail.
        initHeaderTitle();
        getIntentData();
        receiveEmail.setText(mEmail);
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        // Built after mType is read; onClick needs it only when mType is 2.
        mGetBindMailCodeController = new GetBindMailCodeController(BindEmailSuccessActivity.this);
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


    private String getSecretMail(String email) {
        StringBuilder mMobile = new StringBuilder();
        mMobile.append(email);
        if (mMobile.length() > 9) {
            mMobile.setCharAt(4, '*');
            mMobile.setCharAt(5, '*');
            mMobile.setCharAt(6, '*');
            mMobile.setCharAt(7, '*');
        }
        return mMobile.toString();
    }

    public void getIntentData() {
        mEmail = getIntent().getStringExtra("mail");
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/BindEmailSuccessActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/BindEmailSuccessActivity#onClick", null);

        int viewId = v.getId();
        // Back does not simply finish this screen: it starts the same profile activity that the
        // finish button starts.
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left) {
            if (mType == 2) {
                // The point is recorded before the activity starts, and only on the type 2 path.
                mGetBindMailCodeController.addPointApp("bindMailbox");
                Intent intent = new Intent(BindEmailSuccessActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(BindEmailSuccessActivity.this, LegalPersonInfoActivity.class);
                startActivity(intent);
            }
        } else if (viewId == R.id.tv_finish) {
            if (mType == 2) {
                mGetBindMailCodeController.addPointApp("bindMailbox");
                Intent intent = new Intent(BindEmailSuccessActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(BindEmailSuccessActivity.this, LegalPersonInfoActivity.class);
                startActivity(intent);
            }
        }
        // Closes the trace entry opened above; no branch returns before it.
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns the superclass dispatch result and only reports the event afterwards.
        boolean res = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return res;
    }

    @Override
    public void onDestory() {
        // Lifecycle overrides pass to super first, then report the stage to the monitor.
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

/*
 * Second step of binding a mail address: shows the address passed from the previous screen, lets
 * the user type the code sent to it, and submits it. initView reads the intent extras, derives the
 * user type from stored preferences, creates the GetBindMailCodeController and starts the resend
 * countdown on btnCaptcha at once. Next passes the old address, new address, code, stored access
 * token and user type to bindNewEmail. The captcha button asks for a new code with
 * sendNewEmailCaptcha, and a successful result, reported through showGetCaptchaResult, restarts
 * the countdown. bindSuccessful moves on to BindEmailSuccessActivity and closes this screen.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.CountDownTimerUtils;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.GetBindMailCodeController;
import com.midanor.dtuser.inter.IGetCaptcha;

@Instrumented
public class GetBindMailCode2Activity extends BaseActivity implements IGetCaptcha, View.OnClickListener {

    TextView tvBack;
    ImageView ivBack;
    TextView tvTitle;
    TextView tvMail;
    EditText etCaptcha;
    AppCompatButton btnCaptcha;
    TextView tvNext;
    private GetBindMailCodeController mController;
    /**
     * The empty-string defaults are overwritten in getIntentData, and getStringExtra returns null
     * for an absent extra, so these can end up null.
     */
    private String mEmail = "";
    private String mOldEmail = "";
    private int mUserType;
    /**
     * Holds the most recently started timer so onDestory can cancel it.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_bind_email_2;
    }

    @Override
    protected void findView() {
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMail = (TextView) findViewById(R.id.tv_mail);
        etCaptcha = (EditText) findViewById(R.id.et_captcha);
        btnCaptcha = (AppCompatButton) findViewById(R.id.btn_captcha);
        tvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getIntentData();
        tvTitle.setText("绑定邮箱");
        mController = new GetBindMailCodeController(this);

        // Trace: a stored 2, or no stored value since the default is 2, gives 1; any other stored
        // value, such as 1 or 3, gives 2.
        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        mUserType = userType == 2 ? 1 : 2;

        // The countdown starts on open because this screen is reached only after a code has
        // already been sent to mEmail.
        changeBtnStatus();
    }

    @Override
    protected void initListener() {
        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the trimmed code is non-empty; its content is not
                // checked here.
                String captcha = etCaptcha.getText().toString().trim();
                if (!TextUtils.isEmpty(captcha)) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });
        btnCaptcha.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/dtdream/dtuser/activity/GetBindMailCode2Activity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/GetBindMailCode2Activity#onClick", null);
        int id = v.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.tv_next) {
            // The token is read from preferences at click time, falling back to "" when none is
            // stored, so the latest saved token is used.
            String captcha = etCaptcha.getText().toString().trim();
            String token = SharedPreferencesUtil.getString("access_token", "");
            mController.bindNewEmail(mOldEmail, mEmail, captcha, token, mUserType);
        } else if (id == R.id.btn_captcha) {
            String token1 = SharedPreferencesUtil.getString("access_token", "");
            mController.sendNewEmailCaptcha(mEmail, token1, mUserType);
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Writes to tvMail, so it needs findView to have run first.
     */
    public void getIntentData() {
        if (getIntent() != null) {
            mOldEmail = getIntent().getStringExtra("oldEmail");
            mEmail = getIntent().getStringExtra("mail");
            tvMail.setText(mEmail);
        }
    }

    @Override
    public void showGetCaptchaResult(boolean result) {
        // A false result leaves the button as it is, so the user can ask again right away.
        if (result) {
            changeBtnStatus();
        }
    }

    /**
     * Each call builds a new CountDownTimerUtils and replaces the field.
     */
    private void changeBtnStatus() {
        mCountDownTimerUtils = new CountDownTimerUtils(btnCaptcha, 60000, 1000);
        mCountDownTimerUtils.setFinishedTextColor("#2c7cff");
        mCountDownTimerUtils.setFinishedText("发送验证码");
        mCountDownTimerUtils.setTickTextColor("#999999");
        mCountDownTimerUtils.start();
        btnCaptcha.setTextColor(getResources().getColor(R.color.grey_999));
    }

    /**
     * Passes mEmail on to the success screen, and finish removes this step so going back does not
     * return to it.
     */
    public void bindSuccessful() {
        Intent intent = new Intent(this, BindEmailSuccessActivity.class);
        intent.putExtra("mail", mEmail);
        startActivity(intent);
        finish();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
    }

    @Override protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override protected void onResume() {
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

    @Override
    public void onDestory() {
        super.onDestory();
        // The field is set only in changeBtnStatus, hence the null check; cancelling here stops
        // the timer once the screen is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }
}

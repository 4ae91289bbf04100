/*
 * Checks the user's current email with a captcha before moving on to bind a new one. initView
 * creates the controller, maps the stored user type and shows the email passed in the intent
 * extras. A captcha request and a verification request both go to the controller with that email,
 * the stored access token and the mapped user type. The next action is enabled only while the
 * captcha field holds non-blank text. changeBtnStatus and toNext are public and not called from
 * this class: one starts a 60-second resend countdown on the captcha button, the other opens
 * GetBindMailCodeActivity with the email.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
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
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.GetBindMailCodeController;

/**
 * 验证旧邮箱页面
 */
@Instrumented
public class VerifyEmailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvEmail;
    private EditText mEtInputCaptcha;
    private AppCompatButton mBtnGetCaptcha;
    private TextView mTvNext;
    private GetBindMailCodeController mBindMailController;
    /**
     * Stays null when the intent has no extras, and is then passed as-is to both controller
     * requests.
     */
    private String mEmail;
    /**
     * Holds only the most recent countdown; it is cancelled in onDestory so it stops updating the
     * button.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Holds the stored user type mapped by initView, not the stored value itself.
     */
    private int mUserType;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_verify_email;
    }

    @Override
    protected void findView() {
        mIvBack = findViewById(R.id.iv_left);
        mTvBack = findViewById(R.id.tv_rightOfLeft);
        mTvTitle = findViewById(R.id.tv_title);
        mTvEmail = findViewById(R.id.tv_mail);
        mEtInputCaptcha = findViewById(R.id.et_captcha);
        mBtnGetCaptcha = findViewById(R.id.btn_captcha);
        mTvNext = findViewById(R.id.tv_next);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("绑定邮箱");
        // The controller is created only here, so the null checks in getCaptcha and verifyOldEmail
        // only matter for calls made before initView.
        mBindMailController = new GetBindMailCodeController(this);
        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        // A stored value of 2 maps to 1 and any other value maps to 2; with nothing stored the
        // default 2 gives 1, and a stored 1 gives 2.
        mUserType = userType == 2 ? 1 : 2;
        // Runs after findView, because it writes into mTvEmail.
        getIntentData();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mBtnGetCaptcha.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mEtInputCaptcha.addTextChangedListener(this);
    }

    private void getIntentData() {
        // With no intent or no extras the method returns early, leaving mEmail null and the email
        // label unchanged.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        mEmail = getIntent().getExtras().getString("email");
        mTvEmail.setText(mEmail);
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/VerifyEmailActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/VerifyEmailActivity#onClick", null);
        int i = view.getId();
        if (i == R.id.iv_left || i == R.id.tv_rightOfLeft) {
            finish();

        } else if (i == R.id.btn_captcha) {
            //获取验证码
            getCaptcha();

        } else if (i == R.id.tv_next) {
            //验证旧邮箱
            verifyOldEmail();

        }
        UserTraceMachine.exitMethod();
    }

    //获取验证码
    private void getCaptcha() {
        // Falls back to an empty token when none is stored and passes it along unchecked.
        String token = SharedPreferencesUtil.getString("access_token", "");
        if (mBindMailController != null) {
            mBindMailController.sendOldEmailCaptcha(mEmail, token, mUserType);
        }
    }

    //发送验证码
    public void changeBtnStatus() {
        // A 60000 ms countdown with 1000 ms ticks updates the button 60 times before the finished
        // text is shown.
        countDownTimerUtils = new CountDownTimerUtils(mBtnGetCaptcha, 60000, 1000);
        countDownTimerUtils.setFinishedTextColor("#2c7cff");
        countDownTimerUtils.setFinishedText("发送验证码");
        countDownTimerUtils.setTickTextColor("#999999");
        countDownTimerUtils.start();
        // Greys the button right away instead of waiting for the first tick.
        mBtnGetCaptcha.setTextColor(getResources().getColor(R.color.grey_999));
        Tools.showToast("验证码已发送");
    }

    //验证验证码
    private void verifyOldEmail() {
        // The captcha is trimmed, so surrounding spaces are never sent.
        String captcha = mEtInputCaptcha.getText().toString().trim();
        String token = SharedPreferencesUtil.getString("access_token", "");
        if (mBindMailController != null) {
            mBindMailController.verifyOldEmail(mEmail, captcha, token, mUserType);
        }
    }

    //去获取新邮箱验证码
    public void toNext() {
        Bundle bundle = new Bundle();
        // The email goes forward under the same "email" key this screen reads from its own extras.
        bundle.putString("email", mEmail);
        turnToNextActivity(GetBindMailCodeActivity.class, bundle);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The captcha is trimmed before the empty check, so input made only of spaces keeps the
        // next action disabled; for example " 12 " enables it and "   " does not.
        String captcha = mEtInputCaptcha.getText().toString().trim();
        if (!Tools.isEmpty(captcha)) {
            mTvNext.setEnabled(true);
        } else {
            mTvNext.setEnabled(false);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass handles the touch first, then the monitor is told about it whatever the
        // result.
        boolean rc = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return rc;
    }

    public void onDestory() {
        super.onDestory();
        // The timer exists only if changeBtnStatus has run, so it is checked for null before
        // cancelling.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}

/*
 * Second step of binding an email: it shows the address passed in the "mail" extra, takes the
 * emailed code, and submits it. A resend button is guarded by a 60-second countdown. The countdown
 * starts as soon as the screen is built, because this screen is opened after a code request has
 * already succeeded. It restarts each time showGetCaptchaResult reports a successful resend. The
 * account type read from SharedPreferences in initView decides which controller method is used,
 * both for submitting and for resending. The same mEmail is sent with every request and is passed
 * on to LegalBindEmailSuccessActivity by bindSuccessful.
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
import com.midanor.dtuser.controller.LegalGetBindMailCodeController;
import com.midanor.dtuser.inter.IGetCaptcha;

@Instrumented
public class GetLegalBindMailCode2Activity extends BaseActivity implements IGetCaptcha, View.OnClickListener {
    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_bind_email_2;
    }

    TextView tvBack;
    ImageView ivBack;
    TextView tvTitle;
    TextView tvMail;
    EditText etCaptcha;
    AppCompatButton btnCaptcha;
    TextView tvNext;
    /**
     * Account type taken from the "user_type" preference, or 2 when the key is absent. Only the
     * value 2 is told apart; every other value takes the legal-user branch in onClick.
     */
    private int mType;
    private LegalGetBindMailCodeController mController;
    /**
     * Holds the single running countdown so it can be cancelled before it is replaced and again on
     * destroy. It is null until changeBtnStatus first runs.
     */
    private CountDownTimerUtils mCountDownTimer;
    /**
     * Starts as an empty string but is overwritten in getIntentData. It becomes null if the intent
     * carries no "mail" extra, because getStringExtra returns null for a missing key.
     */
    private String mEmail = "";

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

    /**
     * Handles the back icon, back text, next and resend views. The monitor and tracing calls wrap
     * the branch, so exitMethod runs for every click, including ids that match no branch.
     */
    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/dtdream/dtuser/activity/GetLegalBindMailCode2Activity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/GetLegalBindMailCode2Activity#onClick", null);
        int viewId = view.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();

        } else if (viewId == R.id.tv_next) {
            // user type 2 is a personal account, anything else a legal entity
            if (mType == 2) {
                // Sends the code as typed at click time, together with the address shown on
                // screen. The watcher disables tvNext whenever the field becomes empty.
                mController.changeEmail(mEmail, etCaptcha.getText().toString());
            } else {
                mController.changLegalMail(mEmail, etCaptcha.getText().toString());
            }

        } else if (viewId == R.id.btn_captcha) {
            if (mType == 2) {
                // Resend asks for a new code for the unchanged address. The countdown restarts
                // only when showGetCaptchaResult later reports success, so a failed request leaves
                // the current countdown running.
                mController.getMailCaptcha(mEmail, true);
            } else {
                mController.getLegalUserMailCaptcha(mEmail, true);
            }

        }
        UserTraceMachine.exitMethod();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must run before anything reads mEmail. It also writes into tvMail, so it depends on
        // findView having already assigned the views.
        getIntentData();
        tvTitle.setText("绑定邮箱");
        mController = new LegalGetBindMailCodeController(this);
        // Read once each time the screen is created. A change to the preference while this screen
        // is open is not seen until the screen is rebuilt.
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        // Starts the first 60-second countdown on the resend button right away, because arriving
        // here follows a successful code request on the previous screen.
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
                // Enables next for any non-empty code. No length or format check is made, so a
                // single character is enough to submit.
                if (!TextUtils.isEmpty(etCaptcha.getText().toString())) {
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

    public void getIntentData() {
        mEmail = getIntent().getStringExtra("mail");
        tvMail.setText(mEmail);
    }

    /**
     * A failed request changes nothing here; only success restarts the countdown.
     */
    @Override
    public void showGetCaptchaResult(boolean isSuccess) {
        if (isSuccess) {
            changeBtnStatus();
        }
    }

    /**
     * 改变按钮状态
     */
    private void changeBtnStatus() {
        // 60 * 1000 = 60000 ms in total with a 1000 ms tick, so 60 ticks. Each call cancels any
        // running timer, then builds and starts a new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimerUtils(btnCaptcha, 60 * 1000, 1000);
        mCountDownTimer.start();
    }

    /**
     * Opens the success screen with the bound address and finishes this one, so going back from
     * the success screen does not return to code entry.
     */
    public void bindSuccessful() {
        Intent intent = new Intent(this, LegalBindEmailSuccessActivity.class);
        intent.putExtra("mail", mEmail);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Lets normal dispatch happen first, then reports the event to the monitor. It returns the
        // unchanged result, so monitoring does not alter touch handling.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Cancelling here stops the countdown from ticking against the button after the screen is
        // gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * Each lifecycle override calls super first and then reports the same transition to
     * ApplicationStateMonitor.
     */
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

/*
 * Runs the first registration step: the user enters a phone number, requests a code, then enters
 * the code and taps next. Input checks happen here, and the requests go to RegisterController,
 * with the constant 1 passed to both the code request and the verification. The next button stays
 * disabled until both fields hold non-blank text, and this is rechecked after every edit of either
 * field. Leaving by the back controls or the system back key records a register_duration
 * statistic.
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
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.RegisterController;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;

@Instrumented
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {
    private static String TAG = "Register";
    private TextView mTvTitle;
    private TextView mTvRead;
    private TextView mTvAgreement;
    private TextView mTvBack;
    private TextView mBtnNext;
    /**
     * Passed to the controller together with the number when a code is requested.
     */
    private AppCompatButton mBtnVerification;
    private ImageView mIvBack;
    private EditText mEtPhone;
    private EditText mEtVerification;
    private RegisterController mRegisterController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_register;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mEtPhone = (EditText) findViewById(R.id.et_input_phone);
        mEtVerification = (EditText) findViewById(R.id.et_input_verification);
        mBtnVerification = (AppCompatButton) findViewById(R.id.btn_get_verification);
        mTvRead = (TextView) findViewById(R.id.tv_read);
        mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
        mBtnNext = (TextView) findViewById(R.id.btn_register_one_next);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRegisterController = new RegisterController(this);
        mTvTitle.setText("注册");
        // Starts disabled; afterTextChanged enables it once both fields are filled.
        mBtnNext.setEnabled(false);
    }

    @Override
    protected void initListener() {
        mBtnNext.setOnClickListener(this);
        mBtnVerification.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        // The activity watches both fields, so an edit in either one rechecks both.
        mEtPhone.addTextChangedListener(this);
        mEtVerification.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/RegisterActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/RegisterActivity#onClick", null);
        int viewId = v.getId();
        // Both on-screen back controls record the statistic before finishing. onBackPressed covers
        // the system key separately.
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            registerDtstatic();
            finish();
        } else if (viewId == R.id.tv_agreement) {
            turnToActivityNoFinish(UserAgreementActivity.class);
        } else if (viewId == R.id.btn_get_verification) {
            getCaptcha();
        } else if (viewId == R.id.btn_register_one_next) {
            turnNext();
        }
        UserTraceMachine.exitMethod();
    }

    private void getCaptcha() {
        String phone = mEtPhone.getText().toString().trim();
        // An empty number gets its own prompt before the format check, so the user learns which
        // problem applies.
        if (Tools.isEmpty(phone)) {
            Tools.showToast("请输入手机号码");
            return;
        }
        if (RegExUtil.isPhoneNumber(mEtPhone.getText().toString().trim())) {
            // Sends the trimmed number, the button itself and the same constant 1 that turnNext
            // uses.
            mRegisterController.getVerificationCode(mEtPhone.getText().toString().trim(),
                    mBtnVerification, 1);
        } else {
            Tools.showToast("请输入正确的手机号码");
        }
    }

    private void turnNext() {
        // The number format is checked first, so a bad number is reported before a missing code.
        // The code is checked only for blankness before the controller verifies it.
        if (RegExUtil.isPhoneNumber(mEtPhone.getText().toString().trim())) {
            if (!Tools.isEmpty(mEtVerification.getText().toString().trim())) {
                mRegisterController.verifyVerificationCode(mEtPhone.getText()
                        .toString().trim(), mEtVerification.getText().toString()
                        .trim(), 1);
            } else {
                Tools.showToast("请输入验证码");
            }
        } else {
            Tools.showToast("请输入正确的手机号码");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Values are trimmed, so input of only whitespace keeps the button disabled. The Editable
        // argument is ignored because one callback serves both fields.
        String phone = mEtPhone.getText().toString().trim();
        String phoneVerification = mEtVerification.getText().toString().trim();
        if (!Tools.isEmpty(phone) && !Tools.isEmpty(phoneVerification)) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The statistic is recorded after the superclass handles the back key.
        registerDtstatic();
    }

    private void registerDtstatic() {
        // The event always reports type 1 and duration 0; no time is measured here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("duration", 0);
        DtStatistic.Companion.customEvent("register_duration", map);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass result is returned unchanged; the monitor only observes the event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override from here on calls the superclass first and then reports the
        // same stage to the state monitor.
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

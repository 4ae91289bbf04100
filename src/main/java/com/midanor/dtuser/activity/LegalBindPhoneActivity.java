/*
 * Lets the user replace a bound phone number. The old number comes in as the "phone" extra, and
 * the new number and a verification code are typed in. The get-code button checks that the trimmed
 * new number is non-empty and passes RegExUtil.isPhoneNumber, then asks LegalSetPhoneController
 * for a captcha. The next button repeats those checks, also requires the code, and passes the old
 * number, code, new number and mType to bindMobile. One afterTextChanged, shared by both fields,
 * keeps the clear icons and the next button's enabled state in line with which fields hold text.
 */
package com.midanor.dtuser.activity;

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
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalSetPhoneController;

/**
 * 修改手机号
 */
@Instrumented
public class LegalBindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private TextView btnNext;
    private EditText etInputPhone;
    private AppCompatButton btnGetVerification;
    private EditText etInputVerification;
    private ImageView mIvClearPhone;
    private ImageView mIvClearCaptcha;

    /**
     * Taken from the "phone" extra; it stays null if the extra is absent and is passed to
     * bindMobile unchanged.
     */
    private String mOldMobile;
    /**
     * Read from the "user_type" preference, defaulting to 2; it is sent with both the captcha
     * request and the bind request.
     */
    private int mType;

    /**
     * Receives every network action of this screen; it is created in initView, before any click
     * can reach it.
     */
    private LegalSetPhoneController mSetPhoneController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_bind_phone_legal;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        btnNext = (TextView) findViewById(R.id.btn_next);
        etInputPhone = (EditText) findViewById(R.id.et_input_phone);
        btnGetVerification = (AppCompatButton) findViewById(R.id.btn_get_verification);
        etInputVerification = (EditText) findViewById(R.id.et_input_verification);
        mIvClearPhone = (ImageView) findViewById(R.id.iv_clear_et);
        mIvClearCaptcha = (ImageView) findViewById(R.id.iv_clear_captcha);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initHeaderTitle();
        getIntentData();
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        mSetPhoneController = new LegalSetPhoneController(LegalBindPhoneActivity.this);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Both edit texts share this one watcher, so a change in either field re-evaluates the
        // icons and button for both.
        etInputPhone.addTextChangedListener(this);
        etInputVerification.addTextChangedListener(this);
        // The clear icons are wired here, but their visibility is driven only by afterTextChanged.
        btnGetVerification.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mIvClearCaptcha.setOnClickListener(this);
    }

    private void initHeaderTitle() {
        tvTitle.setText("修改手机号");
    }

    public void getIntentData() {
        if (getIntent() != null) {
            mOldMobile = getIntent().getStringExtra("phone");
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalBindPhoneActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalBindPhoneActivity#onClick", null);
        int viewId = view.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.btn_get_verification) {
            // Trimmed first, so a field holding only spaces gets the "enter a phone number" toast
            // rather than the format toast.
            String phone = etInputPhone.getText().toString().trim();
            if (!Tools.isEmpty(phone)) {
                if (RegExUtil.isPhoneNumber(phone)) {
                    // The button itself is passed along, so the controller can act on it, for
                    // example during a countdown.
                    mSetPhoneController.getBindCaptcha(phone, mType, btnGetVerification);
                } else {
                    Tools.showToast("请输入正确的手机号");
                }
            } else {
                Tools.showToast("请输入手机号");
            }
        } else if (viewId == R.id.btn_next) {
            String Phone = etInputPhone.getText().toString().trim();
            String verification = etInputVerification.getText().toString().trim();
            // Both fields must be non-empty before the format check. For example, a valid number
            // with an empty code shows the "content cannot be empty" toast, and the number is
            // never validated.
            if (!TextUtils.isEmpty(Phone) && !TextUtils.isEmpty(verification)) {
                if (RegExUtil.isPhoneNumber(Phone)) {
                    mSetPhoneController.bindMobile(mOldMobile, verification, Phone, mType);
                } else {
                    Tools.showToast("请输入正确的手机号码");
                }
            } else {
                Tools.showToast("您输入的内容不能为空");
            }
        } else if (viewId == R.id.iv_clear_et) {
            // Clearing the text triggers afterTextChanged, which then hides this icon and disables
            // the next button.
            etInputPhone.getText().clear();
        } else if (viewId == R.id.iv_clear_captcha) {
            etInputVerification.getText().clear();
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads both fields instead of the passed Editable, because one watcher serves both. For
        // example, typing a number while the code field is empty shows only the phone clear icon
        // and leaves next disabled.
        String Phone = etInputPhone.getText().toString().trim();
        String verification = etInputVerification.getText().toString().trim();
        if (!Tools.isEmpty(verification)) {
            mIvClearCaptcha.setVisibility(View.VISIBLE);
        } else {
            mIvClearCaptcha.setVisibility(View.GONE);
        }
        if (!Tools.isEmpty(Phone)) {
            mIvClearPhone.setVisibility(View.VISIBLE);
        } else {
            mIvClearPhone.setVisibility(View.GONE);
        }
        // Only checks emptiness; the phone format is checked only when next is clicked.
        if (!Tools.isEmpty(verification) && !Tools.isEmpty(Phone)) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch runs first, and its result is returned after the monitor has seen the
        // event.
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

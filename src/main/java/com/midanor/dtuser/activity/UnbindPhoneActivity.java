/*
 * First step of changing the phone number. The current number arrives in the "phone" intent extra
 * and is shown in a disabled field, and a code sent to it must be entered before going on. Code
 * requests and the next step both go through SetPhoneController, using the user type read once in
 * initView. A watcher on the code field enables the next button only while both fields hold
 * non-blank text. Clicks and lifecycle events are also reported to tracing and the application
 * state monitor.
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
import com.midanor.dtuser.controller.SetPhoneController;

/**
 * 更改手机号码-解绑手机号
 */
@Instrumented
public class UnbindPhoneActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mBtnNext;
    private ImageView mIvBack;
    private EditText mEtInputPhone;
    private EditText mEtInputVerification;
    private AppCompatButton mBtnGetVerification;
    private SetPhoneController mSetPhoneController;
    /**
     * Number taken from the intent; if the extra is absent it is null, and setText then leaves the
     * field empty.
     */
    private String mOldMobile;
    /**
     * User type read once from preferences in initView, defaulting to 2, and reused for both the
     * code request and verification.
     */
    private int mType;
    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_unbind_phone;
    }

    @Override
    protected void findView() {
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mEtInputPhone = (EditText) findViewById(R.id.et_input_phone);
        mEtInputVerification = (EditText) findViewById(R.id.et_input_verification);
        mBtnGetVerification = (AppCompatButton) findViewById(R.id.btn_get_verification);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState){
        initHeaderTitle();
        // getIntentData has to run before setText, since setText uses mOldMobile. Disabling the
        // field keeps the user from changing the number the code goes to.
        getIntentData();
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        mSetPhoneController=new SetPhoneController(this);
        mEtInputPhone.setEnabled(false);
        mEtInputPhone.setText(mOldMobile);
    }

    @Override
    protected void initListener() {
        mBtnGetVerification.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        // Only the code field has a watcher; the phone field is disabled, so edits to the code are
        // the only changes that re-check the next button.
        mEtInputVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with the phone field filled and the code empty, the button is
                // disabled; typing "1" enables it, while a code of only spaces trims to empty and
                // keeps it disabled.
                String phoneNumber = mEtInputPhone.getText().toString().trim();
                String verification = mEtInputVerification.getText().toString().trim();
                if (!Tools.isEmpty(phoneNumber) && !Tools.isEmpty(verification)) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });
    }
    private String  getSecretPhone(String oldPhone){
        StringBuilder phoneBuilder=new StringBuilder();
        phoneBuilder.append(oldPhone);
        phoneBuilder.setCharAt(3, '*');
        phoneBuilder.setCharAt(4, '*');
        phoneBuilder.setCharAt(5, '*');
        phoneBuilder.setCharAt(6, '*');
        String phoneVal=phoneBuilder.toString();
        return phoneVal;
    }
    private void initHeaderTitle() {
        mTvTitle.setText("修改手机号");
    }

    public void getIntentData() {
        mOldMobile = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/UnbindPhoneActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/UnbindPhoneActivity#onClick", null);
        int id = v.getId();
        if (id == R.id.tv_rightOfLeft || id == R.id.iv_left) {
            finish();
        } else if (id == R.id.btn_get_verification) {
            // The number comes from the disabled field, so it is the value from the intent; if the
            // format check fails, only a toast is shown and nothing is sent.
            String phoneNumber = mEtInputPhone.getText().toString().trim();
            if (RegExUtil.isPhoneNumber(phoneNumber)) {    //验证手机号码格式
                mSetPhoneController.getUnbindCaptcha(phoneNumber, mType, mBtnGetVerification);
            }else Tools.showToast("请输入正确的手机号");
        } else if (id == R.id.btn_next) {
            String verification = mEtInputVerification.getText().toString().trim();
            String mobile = mEtInputPhone.getText().toString().trim();
            if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(verification)) {
                Tools.showToast("您输入的内容不能为空");
            } else {
                mSetPhoneController.verifyMobile(mobile, verification,mType);
            }
        }
        // Every branch falls through to here, pairing with enterMethod above.
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs the base dispatch first, then reports the event to the monitor, and returns the
        // base result unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Like each lifecycle override below, this calls super first and then reports the same event
     * to the application state monitor.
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

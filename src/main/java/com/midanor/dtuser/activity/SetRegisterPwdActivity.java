/*
 * Second registration step: the user sets and confirms a password for the phone number and captcha
 * carried in from the previous screen. A single TextWatcher, the activity itself, watches both
 * fields and enables the finish label only when both trimmed values are non-empty. Eye icons
 * switch each field between masked and visible input, using their selected state as the flag. On
 * finish, finishRegister checks that the two entries match and pass RegExUtil.isPWD. It then packs
 * the password, phone, captcha, two device ids and the stored district code into a
 * SecondStepRegistration and hands it to SetRegistrationPwdController.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.SecondStepRegistration;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.SetRegistrationPwdController;

/**
 * 设置密码
 */
@Instrumented
public class SetRegisterPwdActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView tvBack;
    private TextView mTvFinish;
    private EditText mEtSetPassword;
    private EditText mEtConfirmPassword;
    /**
     * Selected state records whether the matching field currently shows plain text; both start
     * unselected, which means masked.
     */
    private ImageView mIvPwd, mIvConfirmPwd;
    /**
     * Phone number and captcha from the launching intent's extras, copied into the registration
     * request unchanged.
     */
    private String mEtPhone;
    private String mEtVcode;
    private SetRegistrationPwdController mSetRegistrationPwdController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_set_register_pwd;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvFinish = (TextView) findViewById(R.id.tv_reg_finish);
        mEtSetPassword = (EditText) findViewById(R.id.et_set_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mIvPwd = (ImageView) findViewById(R.id.iv_show_password);
        mIvConfirmPwd = (ImageView) findViewById(R.id.iv_confirm_password);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("设置密码");
        mIvPwd.setSelected(false);
        // Finish starts disabled, and afterTextChanged is the only place that enables it.
        mTvFinish.setEnabled(false);
        mIvConfirmPwd.setSelected(false);
        mSetRegistrationPwdController = new SetRegistrationPwdController(this);
        // setFilters replaces any filters declared in the layout, so each field ends up with only
        // the space filter from Tools.
        mEtSetPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
        mEtConfirmPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
        // Runs last in initView, so the fields are set before any click can reach finishRegister.
        getIntentData();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mIvPwd.setOnClickListener(this);
        mIvConfirmPwd.setOnClickListener(this);
        mEtSetPassword.addTextChangedListener(this);
        mEtConfirmPassword.addTextChangedListener(this);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Reads the extras bundle directly, so the launching intent must have put extras,
        // including "mobile" and "captcha", or this dereference fails.
        mEtPhone = bundle.getString("mobile");
        mEtVcode = bundle.getString("captcha");
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetRegisterPwdActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetRegisterPwdActivity#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.tv_reg_finish) {
            finishRegister();
        } else if (viewId == R.id.iv_show_password) {
            // When the icon is selected (plain text shown), this switches back to masked password
            // input; otherwise it switches to visible. For example, the first tap goes from
            // unselected to visible input, and the next line then marks the icon selected.
            mEtSetPassword.setInputType(mIvPwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mIvPwd.setSelected(!mIvPwd.isSelected());
        } else if (viewId == R.id.iv_confirm_password) {
            mEtConfirmPassword.setInputType(mIvConfirmPwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Same flip as for the first field, written as a conditional; the result equals the
            // negation of the current state.
            mIvConfirmPwd.setSelected(mIvConfirmPwd.isSelected() ? false : true);
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so it re-reads both whichever one changed. Typing only
        // in the first field leaves finish disabled.
        String strSetPsw = mEtSetPassword.getText().toString().trim();
        String strConfirm = mEtConfirmPassword.getText().toString().trim();
        if (!Tools.isEmpty(strSetPsw) && !Tools.isEmpty(strConfirm)) {
            mTvFinish.setEnabled(true);
        } else {
            mTvFinish.setEnabled(false);
        }
    }

    private void finishRegister() {
        String strSetPsw = mEtSetPassword.getText().toString().trim();
        String strConfirm = mEtConfirmPassword.getText().toString().trim();
        // Falls back to "0" when no district code has been saved.
        String registerArea = SharedPreferencesUtil.getString("register_district_code", "0");
        // The comparison uses trimmed values, so input differing only by leading or trailing
        // whitespace counts as matching.
        if (strSetPsw.equals(strConfirm)) {
            if (RegExUtil.isPWD(strSetPsw)) {
                DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(this);
                SecondStepRegistration mSecondStep = new SecondStepRegistration();
                mSecondStep.setPasswd(strSetPsw);
                // The two strings are equal at this point, so strSetPsw serves as both the
                // password and the confirmation.
                mSecondStep.setPasswdConfirm(strSetPsw);
                mSecondStep.setMobile(mEtPhone);
                mSecondStep.setCaptcha(mEtVcode);
                // Two device ids are attached: the static App.sDeviceId and the one a new
                // DeviceUuidUtil returns for this context.
                mSecondStep.setAliDeviceId(App.sDeviceId);
                mSecondStep.setPhoneDeviceId(deviceUuidUtil.getUuid());
                mSecondStep.setRegisterArea(registerArea);
                mSecondStep.setRegisterSource(2);
                // A request is sent only when both checks pass. Each failure shows a single toast
                // and leaves the typed fields as they are.
                mSetRegistrationPwdController.verifyRegistration(mSecondStep);
            } else {
                Tools.showToast("请输入8-16位数字、字母或符号的两种或两种以上组合");
            }
        } else {
            Tools.showToast("两次输入的密码不一致，请重新输入");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Super decides consumption first; the monitor only observes the event, and super's result
        // is what gets returned.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Super runs first, then the monitor is told, and the lifecycle methods below keep that
        // same order.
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

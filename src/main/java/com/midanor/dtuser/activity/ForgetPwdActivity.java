/*
 * Drives a password-reset screen: the user enters a phone number, asks for a verification code,
 * then types a new password twice and submits. findView binds the widgets, initView creates the
 * ForgotPwdController and sets input filters on both password fields, and initListener routes
 * clicks to onClick and text changes in all four inputs to afterTextChanged. onClick dispatches on
 * view id to finish, getCaptcha, setPwdType or setPwd. getCaptcha and setPwd validate the trimmed
 * field text locally and pass a request body to the controller only when every check passes. The
 * remaining overrides report lifecycle and touch events to ApplicationStateMonitor.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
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
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.ForgotVerificationCode;
import com.midanor.dtdataengine.body.ResetPwd;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.ForgotPwdController;

/**
 * The activity is both the click listener and the text watcher, so one onClick and one
 * afterTextChanged serve several views.
 */
@Instrumented
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView mIvBack;
    private TextView tvBack;
    private TextView mTvTitle;
    private EditText mEtForgetUserAccount;
    private EditText mEtForgetVerification;
    private AppCompatButton mBtnGetVerification;
    private EditText mEtNewPassword;
    private ImageView mIvNewPassword;
    private EditText mEtConfirmPassword;
    private ImageView mIvConfirmPassword;
    private TextView mTvFinish;
    /**
     * Created in initView, so it is null before then; both requests this screen makes, for a code
     * and for the reset, go through it.
     */
    private ForgotPwdController mForgotPwdController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_forget_pwd;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtForgetUserAccount = (EditText) findViewById(R.id.et_forget_user_account);
        mEtForgetVerification = (EditText) findViewById(R.id.et_forget_verification);
        mBtnGetVerification = (AppCompatButton) findViewById(R.id.btn_get_verification);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mIvNewPassword = (ImageView) findViewById(R.id.iv_new_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_again_new_password);
        mIvConfirmPassword = (ImageView) findViewById(R.id.iv_confirm_new_password);
        mTvFinish = (TextView) findViewById(R.id.tv_finish);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("忘记密码");
        mForgotPwdController = new ForgotPwdController(this);
        // setFilters replaces the whole filter array, so filters given to these fields in the
        // layout no longer apply; both fields get the same filter, so the new and confirm fields
        // accept the same characters.
        mEtNewPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
        mEtConfirmPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
    }

    @Override
    protected void initListener() {
        mBtnGetVerification.setOnClickListener(this);
        mIvNewPassword.setOnClickListener(this);
        mIvConfirmPassword.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // All four inputs share this activity as watcher, so an edit in any of them re-runs
        // afterTextChanged, which reads every field rather than the edited Editable.
        mEtForgetUserAccount.addTextChangedListener(this);
        mEtForgetVerification.addTextChangedListener(this);
        mEtNewPassword.addTextChangedListener(this);
        mEtConfirmPassword.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // The monitor calls wrap the dispatch, so every branch, including a click on an id not
        // listed below, is reported between enterMethod and exitMethod.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/ForgetPwdActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ForgetPwdActivity#onClick", null);
        int id = v.getId();
        // The back icon and the text beside it both close the screen without any request.
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.btn_get_verification) {
            getCaptcha();
        } else if (id == R.id.iv_new_password) {
            setPwdType(mIvNewPassword, mEtNewPassword);
        } else if (id == R.id.iv_confirm_new_password) {
            setPwdType(mIvConfirmPassword, mEtConfirmPassword);
        } else if (id == R.id.tv_finish) {
            setPwd();
        }
        UserTraceMachine.exitMethod();
    }

    // Toggles the field between hidden and visible password input
    private void setPwdType(ImageView iv_new_password, EditText etNewPassword) {
        // Trace: if the icon is selected, the field gets the masked password variation and the
        // icon is deselected; if not, it gets the visible variation and is selected. The icon's
        // selected state therefore mirrors whether the text is currently shown.
        etNewPassword.setInputType(iv_new_password.isSelected() ? InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        iv_new_password.setSelected(!iv_new_password.isSelected());
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: phone format,
     * non-empty code, equal passwords, then the password rule. For example, "abc" and "abd" show
     * only the mismatch message. Because equality is tested first, the rule needs checking on
     * newPwd alone.
     */
    private void setPwd() {
        String newPwd = mEtNewPassword.getText().toString().trim();
        String phoneNumber = mEtForgetUserAccount.getText().toString().trim();
        String verification = mEtForgetVerification.getText().toString().trim();
        String againNew = mEtConfirmPassword.getText().toString().trim();
        if (!RegExUtil.isPhoneNumber(phoneNumber)) {
            Tools.showToast("输入手机号格式不对");
        } else if (Tools.isEmpty(verification)) {
            Tools.showToast("请输入验证码");
        } else if (!newPwd.equals(againNew)) {
            Tools.showToast("两次输入的密码不一致，请重新输入");
        } else if (!RegExUtil.isPWD(newPwd)) {
            Tools.showToast("密码必须为8～16位数字、字母、符号中的两者组合");
        } else {
            // Both the password and its confirmation are sent, though they are equal by this
            // point; the type value 1 matches the one getCaptcha sends.
            ResetPwd resetPwd = new ResetPwd();
            resetPwd.setMobile(phoneNumber);
            resetPwd.setPasswd(newPwd);
            resetPwd.setPasswdConfirm(againNew);
            resetPwd.setCaptcha(verification);
            resetPwd.setType(1);
            mForgotPwdController.resetPwd(resetPwd);
        }
    }

    /**
     * An empty number and a malformed number get different toasts; only a number that passes
     * RegExUtil.isPhoneNumber reaches the controller.
     */
    private void getCaptcha() {
        String phoneNumber = mEtForgetUserAccount.getText().toString().trim();
        if (!Tools.isEmpty(phoneNumber)) {
            if (RegExUtil.isPhoneNumber(phoneNumber)) {
                ForgotVerificationCode forgotVerificationCode = new ForgotVerificationCode(phoneNumber);
                forgotVerificationCode.setType(1);
                // The button is handed to the controller with the request body; this activity does
                // nothing more with it after the click.
                mForgotPwdController.getForgotCaptcha(forgotVerificationCode, mBtnGetVerification);
            } else {
                Tools.showToast("请输入正确的手机号码");
            }
        } else {
            Tools.showToast("请输入手机号码");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every field is trimmed, so text made only of spaces is judged by its trimmed form.
        String newPwd = mEtNewPassword.getText().toString().trim();
        String phoneNumber = mEtForgetUserAccount.getText().toString().trim();
        String verification = mEtForgetVerification.getText().toString().trim();
        String againNew = mEtConfirmPassword.getText().toString().trim();
        // Only emptiness is tested here, and format checks are left to setPwd. For example, a
        // valid phone and code with only the new password filled keep Finish disabled until the
        // confirm field has text too.
        if (!Tools.isEmpty(newPwd) && !Tools.isEmpty(phoneNumber) && !Tools.isEmpty(verification)
                && !Tools.isEmpty(againNew)) {
            mTvFinish.setEnabled(true);
        } else {
            mTvFinish.setEnabled(false);
        }

    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so the return value reflects normal dispatch; the monitor is told
        // afterwards and the result is returned unchanged.
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
    }

    /**
     * Each lifecycle override calls super before reporting the matching event to the monitor.
     */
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
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }
}

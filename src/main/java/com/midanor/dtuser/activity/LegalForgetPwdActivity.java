/*
 * Runs a phone-based password reset: the user enters a phone number, requests a verification code,
 * types a new password twice and submits. Every input field shares this activity as its
 * TextWatcher, so any edit re-checks whether the finish button may be enabled. onClick routes each
 * tap to getCaptcha, setPwd, one of the two visibility toggles or finish. Both requests go through
 * the single ForgotPwdController built in initView, and both carry type 2. The widget fields are
 * filled in findView and read by initView and initListener, so findView has to run before either.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputFilter;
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
 * 忘记密码
 */
@Instrumented
public class LegalForgetPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText mEtForgetUserAccount;  //账号
    private EditText mEtForgetVerification;   //验证码
    private AppCompatButton mBtnGetVerification;  //获取验证码
    private EditText mEtNewPassword;    //新密码
    private ImageView mIvNewPassword;   //查看新密码
    private EditText mEtConfirmPassword;    //确认密码
    private ImageView mIvConfirmPassword;   //查看确认密码
    private TextView mTvFinish;
    /**
     * mIvBack and tvBack are the toolbar's back controls; onClick treats both alike and closes the
     * activity.
     */
    private ImageView mIvBack;
    private TextView tvBack, mTvTitle;  //返回

    /**
     * Created in initView and null until then, so getCaptcha and setPwd rely on initView having
     * run.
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
        // setFilters replaces the field's whole filter array, so the filter from
        // Tools.getInputFilterForSpace is the only one left on each password field; each field
        // gets its own array.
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
        // All four fields report to the same afterTextChanged, which re-reads every field rather
        // than only the one that changed.
        mEtForgetUserAccount.addTextChangedListener(this);
        mEtForgetVerification.addTextChangedListener(this);
        mEtNewPassword.addTextChangedListener(this);
        mEtConfirmPassword.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // The click is reported to the monitor, and the handling is wrapped in a trace opened here
        // and closed by exitMethod after the branch chain, so each branch has to fall through to
        // the end rather than return early.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalForgetPwdActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalForgetPwdActivity#onClick", null);
        // An id not matched below does nothing, and the trace is still closed.
        int id = view.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {              //tool bar 返回键点击
            finish();
        } else if (id == R.id.btn_get_verification) {         //获取验证码
            getCaptcha();
        } else if (id == R.id.iv_new_password) {          //查看新密码
            setPwdType(mIvNewPassword, mEtNewPassword);
        } else if (id == R.id.iv_confirm_new_password) {      //查看确认密码
            setPwdType(mIvConfirmPassword, mEtConfirmPassword);
        } else if (id == R.id.tv_finish) {            //提交，重置密码
            setPwd();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 设置密码明文或密文
     *
     * @param imageView 点击查看
     * @param editText  编辑款
     */
    private void setPwdType(ImageView imageView, EditText editText) {
        // The icon's selected flag records which of the two input types is applied: unselected
        // gives 144, selected gives 129, and then the flag flips. A fresh, unselected icon
        // therefore applies 144 on its first tap and 129 on its second. Each icon toggles only its
        // own field.
        editText.setInputType(imageView.isSelected() ? 129 : 144);
        imageView.setSelected(!imageView.isSelected());
    }

    /**
     * 重置密码
     */
    private void setPwd() {

        // All four values are trimmed, so leading or trailing spaces never reach the comparison or
        // the request.
        String newPsd = mEtNewPassword.getText().toString().trim();
        String phone = mEtForgetUserAccount.getText().toString().trim();
        String verificationCode = mEtForgetVerification.getText().toString().trim();
        String rePsd = mEtConfirmPassword.getText().toString().trim();

        // The checks run in this order and stop at the first failure with a toast: phone format,
        // non-empty code, equal passwords, then the password rule. A pair that differs reports the
        // mismatch even when neither entry would pass isPWD.
        if (!RegExUtil.isPhoneNumber(phone)) {
            Tools.showToast("请输入正确的手机号码");
        } else if (Tools.isEmpty(verificationCode)) {
            Tools.showToast("请输入验证码");
        } else if (!newPsd.equals(rePsd)) {
            Tools.showToast("两次输入的密码不一致，请重新输入");
        } else if (!RegExUtil.isPWD(newPsd)) {
            Tools.showToast("密码必须为8～16位数字、字母、符号中的两者组合");
        } else {
            // Reached only when every check passed, so rePsd equals newPsd and both password
            // fields of the request hold the same string.
            ResetPwd resetPwd = new ResetPwd();
            resetPwd.setMobile(phone);
            resetPwd.setPasswd(newPsd);
            resetPwd.setPasswdConfirm(rePsd);
            resetPwd.setCaptcha(verificationCode);
            resetPwd.setType(2);

            mForgotPwdController.resetPwd(resetPwd);
        }
    }

    /**
     * 获取验证码
     */
    private void getCaptcha() {
        // An empty number gets its own prompt before the format check; only a number that passes
        // isPhoneNumber leads to a request.
        String phone = mEtForgetUserAccount.getText().toString().trim();
        if (!Tools.isEmpty(phone)) {
            if (RegExUtil.isPhoneNumber(phone)) {
                //获取验证码
                ForgotVerificationCode forgotVerificationCode = new ForgotVerificationCode(phone);
                forgotVerificationCode.setType(2);
                // The button goes along with the request so that the controller can act on it
                // directly.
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is ignored and the state is rebuilt from all four fields. The finish button is enabled
        // only when none of them is empty after trimming; for example, a confirm field holding
        // only spaces keeps it disabled. Only presence is checked here, and formats are left to
        // setPwd.
        String newPsd = mEtNewPassword.getText().toString().trim();
        String phone = mEtForgetUserAccount.getText().toString().trim();
        String verificationCode = mEtForgetVerification.getText().toString().trim();
        String rePsd = mEtConfirmPassword.getText().toString().trim();
        if (!Tools.isEmpty(newPsd) && !Tools.isEmpty(phone) && !Tools.isEmpty(verificationCode) && !Tools.isEmpty(rePsd)) {
            mTvFinish.setEnabled(true);
        } else {
            mTvFinish.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first, and its result is returned unchanged after the
        // monitor has seen it.
        boolean val = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return val;
    }

    /**
     * Runs BaseActivity's onDestory first, then reports the destroy to ApplicationStateMonitor.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * Each lifecycle override from here on calls super first and then reports the same transition
     * to ApplicationStateMonitor.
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

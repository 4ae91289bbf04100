/*
 * Screen for unbinding an Alipay account by entering a code sent to the user's phone. initView
 * creates the UnbindAccountController and asks it to fetch the user's info. The public
 * initUserData then fills the phone label and keeps the number that requests use in
 * mOriginalPhone. Requesting a code and committing both read mOriginalPhone, not the label text,
 * and pass the stored user type to the controller. The public showUnbindSuccessDialog ends the
 * flow by closing the screen. Each lifecycle override reports its event to the application state
 * monitor after the base handling.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.UnbindAccountController;
import com.midanor.dtuser.view.UnbindDialog;

/**
 * 支付宝账号解绑
 */
@Instrumented
public class UnbindAliPayActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    /**
     * Shows the display number from user data; afterTextChanged reads this text, not
     * mOriginalPhone, to decide whether commit is enabled.
     */
    private TextView mTvPhoneNumber;
    private EditText mEtInputCaptcha;
    private TextView mTvCommit;
    private ImageView mIvClearCaptcha;
    private LinearLayout mLlGetCaptcha;
    private AppCompatButton mBtnGetCaptcha;
    private UnbindAccountController mUnbindAccountController;
    /**
     * Number sent with code requests and verification; stays null until initUserData receives user
     * data with a non-null data part.
     */
    private String mOriginalPhone;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_unbind_alipay;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mLlGetCaptcha = (LinearLayout) findViewById(R.id.ll_get_captcha);
        mBtnGetCaptcha = (AppCompatButton) findViewById(R.id.btn_get_verification);
        mEtInputCaptcha = (EditText) findViewById(R.id.et_input_verification);
        mIvClearCaptcha = (ImageView) findViewById(R.id.iv_clear_captcha);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("支付宝账号解绑");
        // The controller must exist before fetchUseInfo runs on it; until initUserData is given
        // data, the phone label and mOriginalPhone stay unset.
        mUnbindAccountController=new UnbindAccountController(this);
        mUnbindAccountController.fetchUseInfo();//获取用户信息
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mLlGetCaptcha.setOnClickListener(this);
        mBtnGetCaptcha.setOnClickListener(this);
        mIvClearCaptcha.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mEtInputCaptcha.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Click and trace hooks run before dispatch; no branch returns early, so every path
        // reaches exitMethod at the end, which pairs with enterMethod here.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/UnbindAliPayActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/UnbindAliPayActivity#onClick", null);
        int id = v.getId();
        // The back icon and the text beside it both close the screen.
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.iv_clear_captcha) {
            mEtInputCaptcha.getText().clear();
        } else if (id == R.id.btn_get_verification || id == R.id.ll_get_captcha) {
            getCaptcha();
        } else if (id == R.id.tv_commit) {
            commit();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * A null UserInfo or null data part is ignored, leaving the label and mOriginalPhone as they
     * were. The label gets the mobile value while requests use the separate original value, so the
     * shown text and the number the code goes to come from different fields.
     */
    public void initUserData(UserInfo userInfo) {
        if (userInfo != null && userInfo.getData() != null) {
            String mobilePhone = userInfo.getData().getMobilephone();
            mOriginalPhone = userInfo.getData().getOriginalPhone();
            mTvPhoneNumber.setText(mobilePhone);
        }
    }

    //获取解绑验证码
    private void getCaptcha() {
        // user_type falls back to 2 when nothing is stored, and it is read again on each request
        // rather than cached.
        int type = SharedPreferencesUtil.getInt("user_type", 2);
        if (!Tools.isEmpty(mOriginalPhone)) {
            if (RegExUtil.isPhoneNumber(mOriginalPhone)) {    //验证手机号码格式
                mUnbindAccountController.getUnbindCaptcha(mOriginalPhone, type, mBtnGetCaptcha);
            }else  Tools.showToast("请输入正确的手机号码");
        } else Tools.showToast("请输入手机号码");
    }

    //提交验证码
    private void commit() {
        int type = SharedPreferencesUtil.getInt("user_type", 2);
        // Trimmed, so a code of only spaces counts as empty and gets the missing-code toast.
        String captcha = mEtInputCaptcha.getText().toString().trim();
        // Checks run in order: missing number, then missing code, then number format; verifyMobile
        // is called only when all of them pass.
        if (Tools.isEmpty(mOriginalPhone)) {
            Tools.showToast("请输入手机号码");
        } else if (Tools.isEmpty(captcha)) {
            Tools.showToast("请输入验证码");
        } else if (!Tools.isEmpty(mOriginalPhone) && !Tools.isEmpty(captcha)) {
            if (RegExUtil.isPhoneNumber(mOriginalPhone)) {    //验证手机号码格式
                mUnbindAccountController.verifyMobile(mOriginalPhone, captcha,type);
            }else  Tools.showToast("请输入正确的手机号码");
        }
    }
    /**
     * The OK listener is wired after show(); tapping OK dismisses the dialog before finishing, so
     * the dialog is closed before the screen goes away.
     */
    public  void showUnbindSuccessDialog(){
        final UnbindDialog unbindDialog = new UnbindDialog(this);
        unbindDialog.show();
             unbindDialog.getTvOk().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     ClickViewStateMonitor.getInstance().onViewClick(v);
                     UserTraceMachine.startTracing("com/midanor/dtuser/activity/UnbindAliPayActivity$1", this);
                     UserTraceMachine.enterMethod("com/midanor/dtuser/activity/UnbindAliPayActivity$1#onClick", null);
                     unbindDialog.dismiss();
                     finish();
                     UserTraceMachine.exitMethod();
                 }
             });
    }
    /**
     * Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
     * stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed on every edit. For example, with the phone label set and code "12", the clear
        // icon shows and commit is enabled; deleting back to "" hides the icon and disables
        // commit.
        String userPhone = mTvPhoneNumber.getText().toString().trim();
        String userCaptcha = mEtInputCaptcha.getText().toString().trim();
        if (Tools.isEmpty(userCaptcha)) {
            mIvClearCaptcha.setVisibility(View.GONE);
        } else mIvClearCaptcha.setVisibility(View.VISIBLE);
        if (Tools.isEmpty(userPhone) || Tools.isEmpty(userCaptcha)) {
            mTvCommit.setEnabled(false);
        } else mTvCommit.setEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch runs first, so the monitor sees the event after the view tree has
        // handled it, and the base result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Each lifecycle override calls super first, then reports the same event to the application
     * state monitor.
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

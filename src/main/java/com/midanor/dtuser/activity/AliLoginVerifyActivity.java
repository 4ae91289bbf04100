/*
 * Verifies a phone number with a texted captcha and submits it, together with an openId taken from
 * the launching intent, as a login-binding request. The layout, view lookup, view setup and
 * listener wiring are split across BaseActivity overrides. initView reads the intent and creates
 * the controller that both the captcha request and the bind submission go through. The activity is
 * its own click listener, and also the TextWatcher on both inputs, which keeps the commit button
 * enabled only while both hold text. Lifecycle and touch events are reported to
 * ApplicationStateMonitor after the normal handling runs.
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
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.AliBindLogin;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.AliLoginVerifyController;

@Instrumented
public class AliLoginVerifyActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvCommit;
    private TextView mTvTitle;
    private EditText mEtInputPhone;
    private EditText mEtInputCaptcha;
    private AppCompatButton mBtnGetCaptcha;
    private AliLoginVerifyController mAliLoginVerifyController;
    /**
     * Stays null when the intent carries no extras, and is then copied into the bind request as
     * null.
     */
    private String openId; //支付宝用户id

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_ali_login_verify;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtInputPhone = (EditText) findViewById(R.id.et_input_phone);
        mEtInputCaptcha = (EditText) findViewById(R.id.et_input_verification);
        mBtnGetCaptcha = (AppCompatButton) findViewById(R.id.btn_get_verification);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("手机号码验证");
        getIntentData();
        // Both click paths that reach the network use this controller, so it must exist before any
        // of those clicks are handled.
        mAliLoginVerifyController = new AliLoginVerifyController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mBtnGetCaptcha.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        // One watcher serves both inputs, so afterTextChanged re-reads both fields instead of
        // relying on the Editable it is given.
        mEtInputPhone.addTextChangedListener(this);
        mEtInputCaptcha.addTextChangedListener(this);
    }

    private void getIntentData() {
        // Without extras the method returns early and openId keeps its default of null.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        openId = getIntent().getExtras().getString("openId");
    }

    @Override
    public void onClick(View view) {
        // The tracing calls bracket the whole handler, and onClick has no early return, so every
        // branch reaches exitMethod.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/AliLoginVerifyActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/AliLoginVerifyActivity#onClick",null);
        int viewId = view.getId();
        // The back icon and the text beside it both just close the screen.
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.btn_get_verification) {
            //获取手机验证码,先验证手机号的正确性,然后调用发送验证码的接口
            String mobile = mEtInputPhone.getText().toString().trim();
            // Emptiness is checked before format, so each case gets its own toast; input of only
            // spaces trims to "" and gets the enter-a-number message.
            if (!Tools.isEmpty(mobile)) {
                if(RegExUtil.isPhoneNumber(mobile)){
                    // The button is handed to the controller along with the validated number.
                    mAliLoginVerifyController.getAliVerifyCaptcha(mobile,mBtnGetCaptcha);
                }else{
                    Tools.showToast("请输入正确的手机号码");
                }
            } else {
                Tools.showToast("请输入手机号码");
            }
        } else if (viewId == R.id.tv_commit) {
            //提交，先检验手机号和验证码，正确后，进行支付宝登录绑定
            aliBindLogin();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 支付宝登录绑定
     */
    private void aliBindLogin(){
        // Both values are trimmed, so spaces-only input counts as empty below.
        String phone = mEtInputPhone.getText().toString().trim();
        String captcha = mEtInputCaptcha.getText().toString().trim();

        // The captcha is only checked for being non-empty; its format is left to the controller or
        // server.
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(captcha)){
            Tools.showToast("您输入的内容不能为空");
            return;
        }

        if(!RegExUtil.isPhoneNumber(phone)){
            Tools.showToast("请输入正确的手机号码");
            return;
        }

        // The request carries two device identifiers: the app-wide App.sDeviceId and a UUID from
        // DeviceUuidUtil built on this activity.
        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(this);
        AliBindLogin aliBindLogin = new AliBindLogin();
        aliBindLogin.setMobile(phone);
        aliBindLogin.setCaptcha(captcha);
        aliBindLogin.setAliDeviceId(App.sDeviceId);
        aliBindLogin.setPhoneDeviceId(deviceUuidUtil.getUuid());
        aliBindLogin.setOpenId(openId);

        mAliLoginVerifyController.aliBindLogin(aliBindLogin);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = mEtInputPhone.getText().toString().trim();
        String captcha = mEtInputCaptcha.getText().toString().trim();

        // Commit is enabled by presence alone; for example, a phone number with an empty captcha
        // keeps it disabled, while a malformed number still enables it and is rejected in
        // aliBindLogin.
        if (Tools.isEmpty(captcha) || Tools.isEmpty(phone)) {
            mTvCommit.setEnabled(false);
        } else {
            mTvCommit.setEnabled(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first, and its result is returned unchanged, so the monitor only observes
        // touches and never alters dispatch.
        boolean touch = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,event);
        return touch;
    }

    /**
     * Each lifecycle override below calls super before reporting the same event to the monitor.
     */
    public void onDestory(){
        super.onDestory();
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

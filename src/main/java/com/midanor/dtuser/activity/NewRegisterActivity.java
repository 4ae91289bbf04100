/*
 * Drives a phone-number registration screen with two tabs, person and legal, whose choice is held
 * in mType and steers every request the screen makes. Clicks go through onClick, which asks the
 * RegisterController for a verification code or to verify the code once local checks pass.
 * registerSuccess then builds a SecondStepRegistration from the current field values and hands it
 * back to the controller, and countDownStart runs the resend timer on the code button. Switching
 * tabs clears all input and resets that timer and button, and every lifecycle callback also
 * reports to ApplicationStateMonitor.
 */
package com.midanor.dtuser.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.CountDownTimerUtils;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.QMUIStatusBarHelper;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.SecondStepRegistration;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.RegisterController;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;

/**
 * @description: 新注册界面
 */
@Instrumented
public class NewRegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView mIvBack;

    private FrameLayout mFrParent;

    private LinearLayout mLlPersonRegister;
    private TextView mTvPersonRegister;
    private ImageView mIvPersonRegister;

    private LinearLayout mLlLegalRegister;
    private TextView mTvLegalRegister;
    private ImageView mIvLegalRegister;

    private EditText mEtInputPhoneNumber;

    private EditText mEtInputCaptcha;

    private LinearLayout mLlGetCaptcha;
    private AppCompatButton mBtnGetCaptcha;

    private EditText mEtInputPwd;
    private ImageView mIvShowPwd;

    private TextView mTvRegister;

    private TextView mTvRegisterAgreement;

    private TextView mTvGoLogin;

    private RegisterController mRegisterController;
    /**
     * Tab selector: 2 is the person tab and 1 the legal tab. Starting at 2 means the person tab is
     * active until chooseUserType changes it.
     */
    private int mType = 2;
    /**
     * Stays null until countDownStart first runs, which is why chooseUserType and onDestory check
     * it before cancelling.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_register_new;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_register_back);
        mFrParent = (FrameLayout) findViewById(R.id.fr_register_parent);
        mLlPersonRegister = (LinearLayout) findViewById(R.id.ll_person_register);
        mTvPersonRegister = (TextView) findViewById(R.id.tv_person_register);
        mIvPersonRegister = (ImageView) findViewById(R.id.iv_register_person_arrow);
        mLlLegalRegister = (LinearLayout) findViewById(R.id.ll_legal_register);
        mTvLegalRegister = (TextView) findViewById(R.id.tv_legal_register);
        mIvLegalRegister = (ImageView) findViewById(R.id.iv_register_legal_arrow);
        mEtInputPhoneNumber = (EditText) findViewById(R.id.et_input_user_account);
        mEtInputCaptcha = (EditText) findViewById(R.id.et_user_captcha);
        mLlGetCaptcha = (LinearLayout) findViewById(R.id.ll_get_captcha);
        mBtnGetCaptcha = (AppCompatButton) findViewById(R.id.btn_get_captcha);
        mEtInputPwd = (EditText) findViewById(R.id.et_input_user_password);
        mIvShowPwd = (ImageView) findViewById(R.id.iv_show_password);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvRegisterAgreement = (TextView) findViewById(R.id.tv_register_agreement);
        mTvGoLogin = (TextView) findViewById(R.id.tv_go_login);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        SetStatusBarLightMode(false);
        setChangeStatusBar(false);
        QMUIStatusBarHelper.translucent(this);

        // The font tags colour only the trailing phrase. Html.fromHtml turns them into styled
        // spans for the TextViews.
        String agreement = "我已阅读并同意<font color='#2c7cff'>河南政务服务网协议</font>";
        String login = "已有帐号，去<font color='#2c7cff'>登录</font>";
        mTvRegisterAgreement.setText(Html.fromHtml(agreement));
        mTvGoLogin.setText(Html.fromHtml(login));

        // Created after the views are bound and kept for the activity's lifetime. Every code
        // request, verification and registration goes through this one instance.
        mRegisterController = new RegisterController(this);

    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);

        mLlPersonRegister.setOnClickListener(this);
        mLlLegalRegister.setOnClickListener(this);
        mIvPersonRegister.setOnClickListener(this);
        mIvLegalRegister.setOnClickListener(this);

        mLlGetCaptcha.setOnClickListener(this);
        mBtnGetCaptcha.setOnClickListener(this);
        mIvShowPwd.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvRegisterAgreement.setOnClickListener(this);
        mTvGoLogin.setOnClickListener(this);

        // One watcher is shared by all three fields, so afterTextChanged re-checks all of them
        // whichever field changed.
        mEtInputPhoneNumber.addTextChangedListener(this);
        mEtInputCaptcha.addTextChangedListener(this);
        mEtInputPwd.addTextChangedListener(this);
        // Replaces any filters already on the password field with this single filter from Tools.
        mEtInputPwd.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});

    }

    @Override
    public void onClick(View view) {
        // The tracing enter and exit calls bracket the whole dispatch. No branch returns early, so
        // exitMethod is always reached.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/NewRegisterActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/NewRegisterActivity#onClick", null);
        int id = view.getId();
        if (id == R.id.iv_register_back) {
            // The back icon calls finish() directly and does not pass through onBackPressed, so
            // the exit event has to be recorded here.
            if (mType == 2) {
                registerDtstatic();
            } else {
                legalRegisterDtstatic();
            }
            finish();
        } else if (id == R.id.ll_person_register || id == R.id.iv_register_person_arrow) {
            chooseUserType(2);
        } else if (id == R.id.ll_legal_register || id == R.id.iv_register_legal_arrow) {
            chooseUserType(1);
        } else if (id == R.id.ll_get_captcha || id == R.id.btn_get_captcha) {
            getCaptcha();

        } else if (id == R.id.iv_show_password) {
            // The selected state is flipped first and the input type is read from the new state.
            // Selected shows the password and unselected masks it again.
            mIvShowPwd.setSelected(!mIvShowPwd.isSelected());
            mEtInputPwd.setInputType(!mIvShowPwd.isSelected() ? InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (id == R.id.tv_register) {
            completeRegister();
        } else if (id == R.id.tv_register_agreement) {
            turnToActivityNoFinish(UserAgreementActivity.class);
        } else if (id == R.id.tv_go_login) {
            Routers.open(NewRegisterActivity.this, "router://LoginActivity");
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Checks that the field is non-blank and then that it matches the phone pattern, each with its
     * own toast. The tab is mapped to a controller code: person tab (2) sends 1, legal tab (1)
     * sends 2.
     */
    private void getCaptcha() {

        if (!Tools.isEmpty(mEtInputPhoneNumber.getText().toString().trim())) {
            if (RegExUtil.isPhoneNumber(mEtInputPhoneNumber.getText().toString().trim())) {

                if (mType == 2) {
                    mRegisterController.getVerificationCode(mEtInputPhoneNumber.getText().toString().trim(),
                            mBtnGetCaptcha, 1);
                } else {
                    mRegisterController.getVerificationCode(mEtInputPhoneNumber.getText().toString().trim(),
                            mBtnGetCaptcha, 2);
                }

            } else {
                Tools.showToast("请输入正确的手机号码");
            }
        } else {
            Tools.showToast("请输入手机号码");
        }

    }

    /**
     * Public, and not called from within this class. It counts down 60000 ms in 1000 ms ticks (60
     * ticks) on the code button, and the button's finished text and colour match the reset done in
     * chooseUserType.
     */
    public void countDownStart() {
        countDownTimerUtils = new CountDownTimerUtils(mBtnGetCaptcha, 60000, 1000);

        countDownTimerUtils.setFinishedTextColor("#2c7cff");
        countDownTimerUtils.setFinishedText("发送验证码");
        countDownTimerUtils.setTickTextColor("#999999");

        countDownTimerUtils.start();
        // Greys the button right away rather than waiting for the first tick to set the tick
        // colour.
        mBtnGetCaptcha.setTextColor(getResources().getColor(R.color.grey_999));
        Tools.showToast("验证码已发送");
    }

    // 完成注册必要条件判断
    private void completeRegister() {
        String phone = mEtInputPhoneNumber.getText().toString().trim();
        String captcha = mEtInputCaptcha.getText().toString().trim();
        String pwd = mEtInputPwd.getText().toString().trim();
        // 判断手机号是否为空
        if (Tools.isEmpty(phone)) {
            Tools.showToast("请输入手机号码");
        } else {
            // 判断验证码是否为空
            if (Tools.isEmpty(captcha)) {
                Tools.showToast("请输入验证码");
            } else {
                // 判断密码是否为空
                if (Tools.isEmpty(pwd)) {
                    Tools.showToast("请输入密码");
                } else {
                    // 判断手机号格式是否正确
                    if (RegExUtil.isPhoneNumber(phone)) {
                        // 判断密码是否符合规则
                        if (RegExUtil.isPWD(pwd)) {

                            // Same tab-to-code mapping as getCaptcha: mType 2 sends 1 and anything
                            // else sends 2.
                            if (mType == 2) {
                                mRegisterController.verifyVerificationCode(phone, captcha, 1);
                            } else {
                                mRegisterController.verifyVerificationCode(phone, captcha, 2);
                            }

                        } else {
                            Tools.showToast("密码必须为8～16位数字、字母、符号中的两者组合");
                        }
                    } else {
                        Tools.showToast("请输入正确的手机号码");
                    }
                }
            }
        }

    }

    /**
     * Public, and not called from within this class. It reads the fields at call time, so editing
     * them between verification and this call changes what is submitted.
     */
    public void registerSuccess() {
        // Falls back to "0" when no district code has been stored.
        String registerArea = SharedPreferencesUtil.getString("register_district_code", "0");
        String phone = mEtInputPhoneNumber.getText().toString().trim();
        String captcha = mEtInputCaptcha.getText().toString().trim();
        String pwd = mEtInputPwd.getText().toString().trim();

        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(this);
        SecondStepRegistration secondStepRegistration = new SecondStepRegistration();
        secondStepRegistration.setPasswd(pwd);
        // The password is sent as both the password and its confirmation, since the form has no
        // separate confirm field.
        secondStepRegistration.setPasswdConfirm(pwd);
        secondStepRegistration.setMobile(phone);
        secondStepRegistration.setCaptcha(captcha);
        secondStepRegistration.setAliDeviceId(App.sDeviceId);
        secondStepRegistration.setPhoneDeviceId(deviceUuidUtil.getUuid());
        secondStepRegistration.setRegisterArea(registerArea);
        secondStepRegistration.setRegisterSource(2);
        // Uses the same mapping as the code requests: mType 2 gives type 1 and mType 1 gives type
        // 2. The raw mType is still passed to registration alongside it.
        if (mType == 2) {
            secondStepRegistration.setType(1);
        } else {
            secondStepRegistration.setType(2);
        }

        mRegisterController.registration(secondStepRegistration, mType);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the event is recorded after the activity has begun finishing. It is
        // the same event the back icon sends.
        super.onBackPressed();
        if (mType == 2) {
            registerDtstatic();
        } else {
            legalRegisterDtstatic();
        }
    }

    /**
     * Event for the person tab, sent with type 1 and a fixed duration of 0.
     */
    private void registerDtstatic() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("duration", 0);
        DtStatistic.Companion.customEvent("register_duration", params);

    }

    /**
     * Event for the legal tab, under the same event name as the person event but with type 100.
     */
    private void legalRegisterDtstatic() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 100);
        params.put("duration", 0);
        DtStatistic.Companion.customEvent("register_duration", params);
    }

    /**
     * Sets the tab and its highlight: the active label is fully opaque, the inactive one is at 0.7
     * alpha, and only the active arrow is visible. It then wipes all entered data so nothing
     * carries across tabs.
     */
    private void chooseUserType(int type) {

        mType = type;
        mTvPersonRegister.setAlpha(2 == type ? 1.0f : 0.7f);
        mIvPersonRegister.setVisibility(2 == type ? View.VISIBLE : View.INVISIBLE);
        mTvLegalRegister.setAlpha(1 == type ? 1.0f : 0.7f);
        mIvLegalRegister.setVisibility(1 == type ? View.VISIBLE : View.INVISIBLE);

        if (mEtInputPhoneNumber != null) {
            // Clearing the text fires afterTextChanged, which leaves the register button disabled
            // after a tab switch.
            mEtInputPhoneNumber.getText().clear();
        }

        if (mEtInputCaptcha != null) {
            mEtInputCaptcha.getText().clear();
        }

        if (countDownTimerUtils != null) {
            // Cancelling stops the ticks, and the lines below restore the button by hand to the
            // same text and colour as the timer's finished state, made clickable again.
            countDownTimerUtils.cancel();
        }

        if (mBtnGetCaptcha != null) {
            mBtnGetCaptcha.setText("发送验证码");
            mBtnGetCaptcha.setTextColor(Color.parseColor("#2c7cff"));
            mBtnGetCaptcha.setSelected(false);
            mBtnGetCaptcha.setClickable(true);
        }

        if (mEtInputPwd != null) {
            mEtInputPwd.getText().clear();
            // Forces the password back to masked input, matching the deselected eye icon below.
            mEtInputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }

        if (mIvShowPwd != null) {
            mIvShowPwd.setSelected(false);
        }

        if (mFrParent != null) {
            // Moves focus off the cleared fields onto the parent layout. The keyboard is hidden
            // only if Tools reports it is showing.
            mFrParent.setFocusable(true);
            mFrParent.setFocusableInTouchMode(true);
            mFrParent.requestFocus();
            if (Tools.isShow(this)) {
                Tools.hideInput(mFrParent);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Enables register only when phone, captcha and password are all non-blank after trimming. For
     * example, a password of only spaces keeps it disabled. Format checks wait until
     * completeRegister.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!Tools.isEmpty(mEtInputPhoneNumber.getText().toString().trim())
                && !Tools.isEmpty(mEtInputCaptcha.getText().toString().trim())
                && !Tools.isEmpty(mEtInputPwd.getText().toString().trim())) {
            mTvRegister.setEnabled(true);
        } else {
            mTvRegister.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is dispatched first and then reported to the monitor. The returned value is
        // the one from super.
        boolean dispatched = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(NewRegisterActivity.this, ev);
        return dispatched;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Stops the pending countdown so it no longer updates the button after the activity is
        // destroyed.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        ApplicationStateMonitor.getInstance().activityDestory(NewRegisterActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback below calls super first and then reports the same event to
        // ApplicationStateMonitor.
        ApplicationStateMonitor.getInstance().activityPaused(NewRegisterActivity.this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(NewRegisterActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(NewRegisterActivity.this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(NewRegisterActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(NewRegisterActivity.this);
    }
}

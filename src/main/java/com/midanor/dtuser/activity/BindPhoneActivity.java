/*
 * Changes the account's phone number. The user types a new number, asks for a captcha, then
 * submits both, and the old number from the "phone" extra is sent along. Requests go through
 * SetPhoneController together with the "user_type" preference (default 2). A single TextWatcher
 * shared by both input fields controls the clear icons and the enabled state of the next button,
 * and onClick checks the input again before any request is sent.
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
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.SetPhoneController;

@Instrumented
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private TextView btnNext;
    private EditText etInputPhone;
    private LinearLayout llGetCaptcha;
    private AppCompatButton btnGetVerification;
    private EditText etInputVerification;
    /**
     * Number passed in the "phone" extra. It is sent unchanged to bindMobile and is null if the
     * extra is absent.
     */
    private String mOldMobile;
    private SetPhoneController mSetPhoneController;
    /**
     * Read once in initView and passed with both the captcha request and the bind request.
     */
    private int mType;
    private ImageView mIvClearPhone;
    private ImageView mIvClearCaptcha;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_bind_phone;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        btnNext = (TextView) findViewById(R.id.btn_next);
        etInputPhone = (EditText) findViewById(R.id.et_input_phone);
        llGetCaptcha = (LinearLayout) findViewById(R.id.ll_get_captcha);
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
        mSetPhoneController = new SetPhoneController(BindPhoneActivity.this);

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Both fields register the same watcher, so afterTextChanged cannot tell which field
        // changed and therefore reads both.
        etInputPhone.addTextChangedListener(this);
        etInputVerification.addTextChangedListener(this);
        llGetCaptcha.setOnClickListener(this);
        btnGetVerification.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mIvClearCaptcha.setOnClickListener(this);
    }

    private void initHeaderTitle() {
        tvTitle.setText("修改手机号码");
    }

    public void getIntentData() {
        mOldMobile = getIntent().getStringExtra("phone");

    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/BindPhoneActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/BindPhoneActivity#onClick", null);

        int viewId = v.getId();
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left) {
            finish();
        } else if (viewId == R.id.ll_get_captcha || viewId == R.id.btn_get_verification) {
            String phone = etInputPhone.getText().toString().trim();
            // Emptiness is checked before format so that each case shows its own toast. The button
            // is passed on to the controller along with the number and type.
            if(!Tools.isEmpty(phone)) {
                if(RegExUtil.isPhoneNumber(phone)) {
                    mSetPhoneController.getBindCaptcha(phone, mType, btnGetVerification);
                }else {
                    Tools.showToast("请输入正确的手机号");
                }
            }else {
                Tools.showToast("请输入手机号");
            }
        } else if (viewId == R.id.btn_next) {
            String mPhone = etInputPhone.getText().toString().trim();
            String mCaptcha = etInputVerification.getText().toString().trim();
            // The next button is already disabled while either field is empty, but both fields are
            // checked again here before the format check. A request is sent only when both are
            // filled and the phone matches RegExUtil.isPhoneNumber.
            if(TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCaptcha)) {
                Tools.showToast("您输入的内容不能为空");
            }else if(RegExUtil.isPhoneNumber(mPhone)) {
                mSetPhoneController.bindMobile(mOldMobile, mCaptcha, mPhone, mType);
            }else {
                Tools.showToast("请输入正确的手机号码");
            }
        } else if (viewId == R.id.iv_clear_et) {
            // Clearing a non-empty field triggers afterTextChanged, which hides that clear icon
            // and disables the next button.
            etInputPhone.getText().clear();
        } else if (viewId == R.id.iv_clear_captcha) {
            etInputVerification.getText().clear();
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
        // Both fields are trimmed, so input made only of spaces counts as empty: it hides the icon
        // and keeps the next button disabled.
        String phone = etInputPhone.getText().toString().trim();
        String verification = etInputVerification.getText().toString().trim();
        if(!Tools.isEmpty(verification)) {
            mIvClearCaptcha.setVisibility(View.VISIBLE);
        }else {
            mIvClearCaptcha.setVisibility(View.GONE);
        }
        if(!Tools.isEmpty(phone)) {
            mIvClearPhone.setVisibility(View.VISIBLE);
        }else {
            mIvClearPhone.setVisibility(View.GONE);
        }
        // The next button is enabled only when both trimmed fields are non-empty. For example,
        // phone "138" with an empty captcha keeps it disabled.
        if(!Tools.isEmpty(verification) && !Tools.isEmpty(phone)) {
            btnNext.setEnabled(true);
        }else {
            btnNext.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The dispatch result comes from the superclass; the monitor call only observes the event.
        boolean res = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return res;
    }

    @Override
    public void onDestory() {
        // Each lifecycle stage calls super and then reports to ApplicationStateMonitor.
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

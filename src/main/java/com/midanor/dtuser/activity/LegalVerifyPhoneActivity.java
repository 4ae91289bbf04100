/*
 * Before the legal-person phone number can change, asks the user to type the current number and
 * sends it for checking. The masked number shown as a hint comes from the intent, and the user
 * type comes from shared preferences. A text watcher turns the Next button and the clear icon on
 * or off as the field fills or empties. Next validates the input locally and then passes it, with
 * the user type, to LegalSetPhoneController.checkOldMobile.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalSetPhoneController;

@Instrumented
// 修改手机号前校验原手机号
public class LegalVerifyPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TextView mTvBack;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEtInputOriginalPhone;
    private TextView mTvNext;
    private TextView mTvUserPhone;
    /**
     * Masked number from the previous screen, shown only as a hint; the user has to type the full
     * number.
     */
    private String mUserPhone;
    private ImageView mIvClear;
    private LegalSetPhoneController mSetPhoneController;
    /**
     * User type read from shared preferences, defaulting to 2 when the key is missing, and sent
     * with the check.
     */
    private int mType;
    private String mOriginalPhone;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_verify_phone_legal;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvUserPhone = (TextView) findViewById(R.id.tv_original_phone);
        mEtInputOriginalPhone = (EditText) findViewById(R.id.et_input_original_phone);
        mIvClear = (ImageView) findViewById(R.id.iv_clear_et);
        mTvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("修改手机号");
        // Has to run before the hint text is set, because it fills mUserPhone.
        getIntentData();
        mTvUserPhone.setText(mUserPhone);
        // Read once when the screen is built, so a later change to the stored type is not seen
        // here.
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        mSetPhoneController = new LegalSetPhoneController(this);

    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mEtInputOriginalPhone.addTextChangedListener(this);
        mIvClear.setOnClickListener(this);
    }

    private void getIntentData() {
        // Leaves both fields null if there is no intent; a missing extra gives null, and
        // setText(null) shows an empty hint.
        if (getIntent() != null) {
            mUserPhone = getIntent().getStringExtra("userPhone");
            mOriginalPhone = getIntent().getStringExtra("originalPhone");
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalVerifyPhoneActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalVerifyPhoneActivity#onClick", null);

        int id = view.getId();
        // The two back views close the screen, Next starts verification, and the clear icon
        // empties the field.
        if (id != R.id.iv_left && id != R.id.tv_rightOfLeft) {
            if (id == R.id.tv_next) {
                verifyPhone();
            } else if (id == R.id.iv_clear_et) {
                // Clearing fires afterTextChanged, which disables Next and hides the clear icon
                // again.
                mEtInputOriginalPhone.getText().clear();
            }
        } else {
            finish();
        }
        UserTraceMachine.exitMethod();
    }

    private void verifyPhone() {
        // The input is trimmed, so spaces alone count as empty.
        String phoneNumber = mEtInputOriginalPhone.getText().toString().trim();
        if (!Tools.isEmpty(phoneNumber)) {
            if (RegExUtil.isPhoneNumber(phoneNumber)) {
                // Reaches the controller only when the input is non-empty and passes
                // RegExUtil.isPhoneNumber; the other two cases show a toast asking for a number or
                // for a valid one.
                mSetPhoneController.checkOldMobile(phoneNumber, mType);
            } else {
                Tools.showToast("请输入正确的手机号码");
            }
        } else {
            Tools.showToast("请输入手机号码");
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
        // Reads the field again, not s, and trims it, so an input of only spaces keeps Next
        // disabled.
        String inputPhone = mEtInputOriginalPhone.getText().toString().trim();
        if (!Tools.isEmpty(inputPhone)) {
            mTvNext.setEnabled(true);
            mIvClear.setVisibility(View.VISIBLE);
        } else {
            mTvNext.setEnabled(false);
            mIvClear.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The base class handles the touch first, and the monitor is told afterwards.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);

        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {

        // Each lifecycle override here calls super first and then reports the same event to the
        // monitor.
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

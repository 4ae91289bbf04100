/*
 * Screen where the user re-enters the phone number currently bound to the account before changing
 * it. initView reads the bound number from the launching intent, shows it, and creates the
 * SetPhoneController. While the user types, afterTextChanged enables Next and shows the clear icon
 * only when the trimmed input is non-empty. Pressing Next checks the format and passes the number,
 * with the stored user type, to checkOldMobile. Each lifecycle override calls super and then
 * reports the same event to the monitoring agent.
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
import com.midanor.dtuser.controller.SetPhoneController;

@Instrumented
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    /**
     * Built in initView with this activity; verifyPhone hands it the entered number.
     */
    private SetPhoneController mSetPhoneController;
    /**
     * Read from preferences key "user_type", defaulting to 2 when absent, and passed unchanged to
     * checkOldMobile.
     */
    private int mType;
    /**返回*/
    private ImageView mIvBack;
    /**返回*/
    private TextView mTvBack;
    /**标题*/
    private TextView mTvTitle;
    /**绑定号码*/
    private TextView mTvUserPhone;
    /**输入原手机号码*/
    private EditText mEtInputOriginalPhone;
    /**删除输入框*/
    private ImageView mIvClear;
    /**下一步*/
    private TextView mTvNext;

    /**
     * Value of the "userPhone" extra, displayed in mTvUserPhone; null when the extra is absent.
     */
    private String mUserPhone;
    /**
     * Value of the "originalPhone" extra read in getIntentData.
     */
    private String mOriginalPhone;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_verify_phone;
    }

    @Override
    protected void findView() {
        mIvBack = findViewById(R.id.iv_left);
        mTvBack = findViewById(R.id.tv_rightOfLeft);
        mTvTitle = findViewById(R.id.tv_title);
        mTvUserPhone = findViewById(R.id.tv_original_phone);
        mEtInputOriginalPhone = findViewById(R.id.et_input_original_phone);
        mIvClear = findViewById(R.id.iv_clear_et);
        mTvNext = findViewById(R.id.tv_next);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("修改手机号码");
        // Must run before the next line so that mUserPhone holds the extra instead of null.
        getIntentData();
        mTvUserPhone.setText(mUserPhone);
        mType = SharedPreferencesUtil.getInt("user_type",2);
        mSetPhoneController = new SetPhoneController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        // Each edit runs afterTextChanged, which keeps Next and the clear icon in step with the
        // input.
        mEtInputOriginalPhone.addTextChangedListener(this);
        mIvClear.setOnClickListener(this);
    }

    private void getIntentData(){
        mUserPhone = getIntent().getStringExtra("userPhone");
        mOriginalPhone = getIntent().getStringExtra("originalPhone");
    }

    @Override
    public void onClick(View view) {
        // The trace is opened before branching and closed after the if-chain, so every branch,
        // including an unmatched id, exits it.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/VerifyPhoneActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/VerifyPhoneActivity#onClick", null);
        int id = view.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.tv_next) {
            verifyPhone();
        } else if (id == R.id.iv_clear_et) {
            // Clearing the text fires afterTextChanged, which disables Next and hides the clear
            // icon again.
            mEtInputOriginalPhone.getText().clear();
        }
        UserTraceMachine.exitMethod();
    }

    private void verifyPhone(){
        // Trimmed, so surrounding spaces are ignored, and a whitespace-only entry counts as empty.
        String mOriginalPhone = mEtInputOriginalPhone.getText().toString().trim();
        // Emptiness is checked first, then format; only a number passing RegExUtil.isPhoneNumber
        // reaches the controller, and each failure shows its own toast.
        if(!Tools.isEmpty(mOriginalPhone)){
            if(RegExUtil.isPhoneNumber(mOriginalPhone)){
                mSetPhoneController.checkOldMobile(mOriginalPhone,mType);
            } else {
                Tools.showToast("请输入正确的手机号码");
            }
        } else {
            Tools.showToast("请输入手机号码");
        }
    }

    /**
     * Required by TextWatcher; all handling happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field rather than the editable argument; the watcher is attached only to this
        // input.
        String s = mEtInputOriginalPhone.getText().toString().trim();
        if(!Tools.isEmpty(s)){
            mTvNext.setEnabled(true);
            mIvClear.setVisibility(View.VISIBLE);
        } else {
            mTvNext.setEnabled(false);
            mIvClear.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first and its result is returned, so the agent only observes the touch.
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
    }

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

/*
 * First step of binding a mail address: the user types the new address, this screen asks for a
 * code to be sent there, and on success it opens GetBindMailCode2Activity to enter that code. The
 * Next button is enabled only while the trimmed text is non-empty and accepted by
 * RegExUtil.isEmail. onClick checks the format again before calling sendNewEmailCaptcha with the
 * stored access token and the derived user type. The controller's reply arrives in
 * showGetCaptchaResult, which forwards the previous address from this screen's extras and the
 * requested address to the next step.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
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
import com.midanor.dtuser.controller.GetBindMailCodeController;
import com.midanor.dtuser.inter.IGetCaptcha;

@Instrumented
public class GetBindMailCodeActivity extends BaseActivity implements IGetCaptcha, View.OnClickListener {

    private TextView tvBack;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etMail;
    private TextView tvNext;
    private GetBindMailCodeController mGetBindMailCodeController;
    /**
     * Read from the extras key "email". It stays "" when the intent has no extras, and becomes
     * null when the extras lack that key.
     */
    private String mOldEmail = "";
    private int mUserType;
    /**
     * Set just before the request, so the callback forwards exactly the address that was asked
     * for.
     */
    private String mRequestedMail = "";

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_bind_email;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        etMail = (EditText) findViewById(R.id.et_mail);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("绑定邮箱");
        getIntentData();

        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        // Same mapping as the second step: 2, or no stored value, gives 1; anything else gives 2.
        mUserType = userType == 2 ? 1 : 2;

        mGetBindMailCodeController = new GetBindMailCodeController(this);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        etMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = etMail.getText().toString().trim();
                // The text is trimmed before the check, the same way onClick trims it before
                // sending.
                if (!Tools.isEmpty(email) && RegExUtil.isEmail(email)) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });
    }

    private void getIntentData() {
        // Both the intent and its extras are checked before reading, so a launch without extras
        // keeps the "" default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mOldEmail = getIntent().getExtras().getString("email");
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/GetBindMailCodeActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/GetBindMailCodeActivity#onClick", null);
        int id = v.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.tv_next) {
            String mail = etMail.getText().toString().trim();
            // The format is checked again at click time, whatever state the Next button is in.
            if (RegExUtil.isEmail(mail)) {
                String token = SharedPreferencesUtil.getString("access_token", "");
                mRequestedMail = mail;
                mGetBindMailCodeController.sendNewEmailCaptcha(mail, token, mUserType);
            } else {
                Tools.showToast("请输入正确的邮箱");
            }
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void showGetCaptchaResult(boolean result) {
        // A false result does nothing here. On success, the next step is started without finishing
        // this one, so going back returns to the address field.
        if (result) {
            Intent intent = new Intent(this, GetBindMailCode2Activity.class);
            intent.putExtra("oldEmail", mOldEmail);
            // The address is the one the code was requested for, not the field's current text.
            intent.putExtra("mail", mRequestedMail);
            startActivity(intent);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
    }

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

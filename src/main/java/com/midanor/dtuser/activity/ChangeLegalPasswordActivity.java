/*
 * Runs a change-password screen. findView binds the widgets of the legal change layout. initView
 * reads the stored user type, creates a ChangePwdController, starts both eye icons unselected and
 * disables the finish button. initListener then wires the back views, two text watchers and the
 * visibility toggles. The watchers enable the finish button only while both password fields hold
 * non-blank text. changePwd checks for a stored access token, a non-blank original password and
 * RegExUtil.isPWD on the new one before handing both trimmed values and the user type to the
 * controller.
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
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.ChangePwdController;

@Instrumented
public class ChangeLegalPasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText etOriginalPassword;
    private ImageView ivAgainNewPassword;
    private ImageView ivOriginalPassword;
    private EditText etConfirmNewPassword;
    private TextView tvResetPwdFinish;
    /**
     * User type read from shared preferences under "user_type", 2 when the key is absent; passed
     * unchanged as the third argument to the controller.
     */
    private int mType;
    /**
     * Created once in initView with this activity; changePwd dereferences it, so it must run after
     * initView.
     */
    private ChangePwdController mChangePwdController;

    private ImageView ivBack;
    private TextView tvBack;
    private TextView tvTitle;

    @Override
    public int initLayout() {
        // Every id looked up in findView must exist in this layout, otherwise findViewById returns
        // null and the later setText or setOnClickListener calls throw.
        return R.layout.dtuser_activity_legal_change_pwd;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        etOriginalPassword = (EditText) findViewById(R.id.et_original_password);
        etConfirmNewPassword = (EditText) findViewById(R.id.et_confirm_new_password);
        ivAgainNewPassword = (ImageView) findViewById(R.id.iv_again_new_password);
        ivOriginalPassword = (ImageView) findViewById(R.id.iv_original_password);
        tvResetPwdFinish = (TextView) findViewById(R.id.tv_reset_pwd_finish);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("修改密码");
        // The default of 2 applies whenever no user type has been stored.
        mType = SharedPreferencesUtil.getInt("user_type", 2);
        mChangePwdController=new ChangePwdController(ChangeLegalPasswordActivity.this);
        // An icon's selected flag is the only record of whether its field shows plain text;
        // onClick reads it to choose the direction, so starting false makes the first tap reveal
        // the text.
        ivOriginalPassword.setSelected(false);
        ivAgainNewPassword.setSelected(false);
        // Only the text watchers in initListener turn the button back on.
        tvResetPwdFinish.setEnabled(false);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                // The trace is opened before finish() and closed after it, so finish() runs inside
                // the traced span.
                UserTraceMachine.startTracing("com/midanor/dtuser/activity/ChangeLegalPasswordActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ChangeLegalPasswordActivity$1#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/activity/ChangeLegalPasswordActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ChangeLegalPasswordActivity$2#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        // setFilters replaces the field's whole filter array, so this space filter is the only
        // filter on the field.
        etOriginalPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
        etOriginalPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are re-read instead of using s, so either watcher gives the same
                // verdict; e.g. original "abc" with new "   " trims to "" and keeps the button
                // disabled.
                if (ChangeLegalPasswordActivity.this.etOriginalPassword.getText().toString().trim().equals("") || ChangeLegalPasswordActivity.this.etConfirmNewPassword.getText().toString().trim().equals("")) {
                    tvResetPwdFinish.setEnabled(false);
                } else {
                    tvResetPwdFinish.setEnabled(true);
                }

            }
        });
        etConfirmNewPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
        etConfirmNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same test as the original-password watcher, so typing in either field
                // re-evaluates both.
                if (ChangeLegalPasswordActivity.this.etOriginalPassword.getText().toString().trim().equals("") || ChangeLegalPasswordActivity.this.etConfirmNewPassword.getText().toString().trim().equals("")) {
                    tvResetPwdFinish.setEnabled(false);
                } else {
                    tvResetPwdFinish.setEnabled(true);
                }
            }
        });
        // Both eye icons share the activity's onClick.
        ivAgainNewPassword.setOnClickListener(ChangeLegalPasswordActivity.this);
        ivOriginalPassword.setOnClickListener(ChangeLegalPasswordActivity.this);
    }

    /**
     * Guards run in order (login, original password, new password format); only the first failing
     * one shows a toast, and the controller is called only when all pass.
     */
    public void changePwd(View view){
        // An absent token falls back to "", so missing and empty tokens both count as not logged
        // in.
        if ("".equals(SharedPreferencesUtil.getString("access_token", ""))) {
            Tools.showToast("您还未登录！");
        } else {
            if (!etOriginalPassword.getText().toString().trim().equals("")) {
                // Only the new-password field is checked by isPWD; the toast below states the rule
                // as 8 to 16 characters combining two of digits, letters and symbols.
                if (RegExUtil.isPWD(etConfirmNewPassword.getText().toString().trim())) {
                    mChangePwdController.changePwd(etOriginalPassword.getText().toString().trim(), etConfirmNewPassword.getText().toString().trim(), mType);
                } else {
                    Tools.showToast("密码必须为8～16位数字、字母、符号中的两者组合");
                }
            } else {
                // Shown when the original password is blank after trimming.
                Tools.showToast("请输入密码");
            }
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/ChangeLegalPasswordActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ChangeLegalPasswordActivity#onClick", null);
        int viewId = v.getId();
        // toggle between hidden and visible password input
        if (viewId == R.id.iv_original_password) {
            // Selected means the field is currently visible, so it switches back to a masked
            // password type and clears the flag.
            if (ivOriginalPassword.isSelected()) {
                etOriginalPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivOriginalPassword.setSelected(false);
            } else {
                etOriginalPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivOriginalPassword.setSelected(true);
            }
        } else if (viewId == R.id.iv_again_new_password) {
            // Same toggle for the new-password field, driven by its own icon's flag.
            if (ivAgainNewPassword.isSelected()) {
                etConfirmNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivAgainNewPassword.setSelected(false);
            } else {
                etConfirmNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivAgainNewPassword.setSelected(true);
            }
        }
        // Reached for every view id, closing the method entered above; ids other than the two
        // icons change nothing.
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base dispatch runs first and its result is returned untouched, so the monitor only
        // observes touches.
        boolean result = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return result;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override calls super before reporting, so the monitor sees every event
        // after the base activity has handled it.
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

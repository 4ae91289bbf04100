/*
 * First step of binding an email: the user types an address, and the next button is enabled only
 * while the text passes RegExUtil.isEmail. Tapping next asks the controller to send a code to that
 * address. Which controller request is made depends on the "user_type" preference read in
 * initView. When showGetCaptchaResult reports success, the code-entry screen opens with the
 * requested address. This screen is not finished, so backing out of the next step lands here
 * again.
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
import com.midanor.dtuser.controller.LegalGetBindMailCodeController;
import com.midanor.dtuser.inter.IGetCaptcha;

@Instrumented
public class GetLegalBindMailCodeActivity extends BaseActivity implements IGetCaptcha, View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etMail;
    private TextView tvNext;
    private TextView tvBack;

    private LegalGetBindMailCodeController mGetBindMailCodeController;
    /**
     * Account type from the "user_type" preference, or 2 when absent. Only 2 is told apart from
     * all other values.
     */
    private int type;
    /**
     * Set only after the address passes validation on a next tap, and read when the code request
     * succeeds. It stays empty until then.
     */
    private String mRequestedMail = "";

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_bind_email;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        etMail = (EditText) findViewById(R.id.et_mail);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
    }

    /**
     * Only the back views and next are registered with this listener. The tracing enter and exit
     * calls bracket every click.
     */
    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/GetLegalBindMailCodeActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/GetLegalBindMailCodeActivity#onClick", null);
        int viewId = view.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.tv_next) {
            // Validation is repeated at click time even though the watcher already gates the
            // button. An invalid address shows a toast and sends no request.
            if (RegExUtil.isEmail(etMail.getText().toString())) {
                // Recorded before the request is sent, so the later success callback does not
                // depend on what the field holds by then.
                mRequestedMail = etMail.getText().toString();
                // user type 2 is a personal account, anything else a legal entity
                if (type == 2) {
                    // Each tap sends a separate request; this screen has no countdown and does not
                    // disable the button.
                    mGetBindMailCodeController.getMailCaptcha(etMail.getText().toString(), true);
                } else {
                    mGetBindMailCodeController.getLegalUserMailCaptcha(etMail.getText().toString(), true);
                }
            } else {
                Tools.showToast("请输入正确的邮箱");
            }
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("绑定邮箱");
        // Read once when the screen is built, so it fixes the request type for the life of this
        // screen.
        type = SharedPreferencesUtil.getInt("user_type", 2);
        mGetBindMailCodeController = new LegalGetBindMailCodeController(this);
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
                // An empty field fails the length test first, so isEmail is only consulted for
                // non-empty text. Next stays disabled for anything that does not match.
                if (etMail.getText().toString().length() > 0 && RegExUtil.isEmail(etMail.getText().toString())) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void showGetCaptchaResult(boolean isSuccess) {
        // On failure nothing happens, so the user stays here and can tap next again.
        if (isSuccess) {
            // The address is the one the code was requested for, not the field's current text.
            Intent intent = new Intent(this, GetLegalBindMailCode2Activity.class);
            intent.putExtra("mail", mRequestedMail);
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs normal dispatch first, then reports the event to the monitor, and returns the
        // unchanged result.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Each lifecycle override calls super first and then reports the transition to
     * ApplicationStateMonitor. Unlike the code-entry screen, there is no timer to cancel.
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

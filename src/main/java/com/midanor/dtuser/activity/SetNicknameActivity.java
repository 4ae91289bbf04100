/*
 * Screen for changing the user's nickname. It reads the current nickname from the launching
 * intent's "nickname" extra, shows it, and lets the user type a new one. A text watcher enables
 * the submit button only while the trimmed input is non-empty. A click on that button runs the
 * emptiness and length checks before handing the typed text to SetNicknameController.
 * setNicknameSuccess is the public entry for the success path: it forwards the new nickname to
 * SetNameSuccessActivity and closes this screen, while clicks, touches and lifecycle events are
 * also reported to the monitoring agent.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.SetNicknameController;

/**
 * 修改昵称
 */
@Instrumented
public class SetNicknameActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvNickname;
    private EditText etInputName;
    private ImageView ivBack;
    private TextView btnNext;
    /**
     * Current nickname taken from the intent; if the extra was absent it stays null, and setText
     * then shows empty text.
     */
    private String mNickname;
    /**
     * Created in initView; the submit branch of onClick dereferences it, so it must be set before
     * any click.
     */
    private SetNicknameController mSetNicknameController;
    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_set_nickname;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        btnNext = (TextView) findViewById(R.id.btn_next);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        etInputName = (EditText) findViewById(R.id.et_input_name);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initHeaderTitle();
        // Must run before the setText below, because it is what fills mNickname.
        getIntentData();
        tvNickname.setText(mNickname);
        mSetNicknameController = new SetNicknameController(this);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        etInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNickname = etInputName.getText().toString().trim();
                int size = strNickname.length();
                // The decision uses the trimmed length: "  " gives size 0 and disables the button,
                // "ab " gives 2 and enables it.
                if (size > 0) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    private void initHeaderTitle() {
        tvTitle.setText("修改昵称");
    }
    public void getIntentData() {
        Intent intent = getIntent();
        mNickname = intent.getStringExtra("nickname");
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetNicknameActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetNicknameActivity#onClick", null);
        int viewId = v.getId();
        // Both the back icon and its label close the screen without saving anything.
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left) {
            finish();
        } else if (viewId == R.id.btn_next) {
            // These checks read the untrimmed text, while the watcher above trims, so spaces count
            // toward the limits here.
            if (TextUtils.isEmpty(etInputName.getText().toString())) {
                Tools.showToast("输入内容不能为空");
            } else if (etInputName.getText().toString().length() > 32) {
                Tools.showToast("请输入1~32位字符");
            } else {
                // The text is passed exactly as typed, without trimming.
                mSetNicknameController.setNickname(etInputName.getText().toString());
            }
        }
        // Closes the trace opened by enterMethod above; a return placed before this line would
        // leave that trace unpaired.
        UserTraceMachine.exitMethod();
    }
    /**
     * Takes the accepted nickname. Calling finish() after startActivity removes this screen, so
     * pressing back on the success page does not return here.
     */
    public void setNicknameSuccess(String nickname){
        Intent intent=new Intent(this,SetNameSuccessActivity.class);
        intent.putExtra("nickname",nickname);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base class handles the event first, and its result is returned unchanged, so the
        // monitoring call cannot alter touch handling.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override calls super first and then notifies the monitor of the same
        // event.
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

/*
 * Screen where the user enters a new user name and submits it through SetNameController. The next
 * button is enabled only while the trimmed input is non-empty, and a click still checks the text
 * with isName before setName is called. setNameSuccess then moves on to SetNameSuccessActivity.
 * Lifecycle and touch callbacks report to ApplicationStateMonitor.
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
import com.midanor.dtuser.controller.SetNameController;

import java.util.regex.Pattern;

@Instrumented
public class SetNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvBack;
    private ImageView mIvBack;
    private TextView mBtnNext;
    private EditText mEtInputName;
    private TextView mTvTitle;
    /**
     * Created in initView; onClick passes it only names that pass isName.
     */
    private SetNameController mSetNameController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_set_name;
    }

    @Override
    protected void findView() {
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtInputName = (EditText) findViewById(R.id.et_input_name);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("设置用户名");
        mSetNameController = new SetNameController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mEtInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, input made only of spaces keeps the button disabled.
                if (mEtInputName.getText().toString().trim().length() > 0) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * Opens the success screen and finishes this one, so back navigation from there skips the
     * form.
     */
    public void setNameSuccess(String nickName) {
        Intent intent = new Intent(this, SetNameSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetNameActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetNameActivity#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left) {
            finish();
        } else if (viewId == R.id.btn_next) {
            // The same trimmed text the watcher checked is validated again here, because being
            // non-empty does not ensure a valid format.
            String inputName = mEtInputName.getText().toString().trim();
            if (isName(inputName)) {
                mSetNameController.setName(inputName);
            } else {
                Tools.showToast("请输入正确格式的用户名");
            }
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * The pattern needs a first character that is a CJK ideograph in U+4E00 to U+9FA5 or a Latin
     * letter, followed by those, digits or underscores. For the length check each ideograph is
     * replaced by two characters, so it counts double, and the weighted length must be 4 to 20.
     * For example, two ideographs weigh 4 and pass, "ab1" weighs 3 and fails, ten ideographs weigh
     * 20 and pass, and eleven weigh 22 and fail.
     */
    public boolean isName(String str) {
        String MOBILE_PATTERN = "^[\\u4E00-\\u9FA5a-zA-Z][\\u4E00-\\u9FA5a-zA-Z0-9_]*$";
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        return !TextUtils.isEmpty(str) && str.matches(MOBILE_PATTERN) && p.matcher(str).replaceAll("aa").length() >= 4 && p.matcher(str).replaceAll("aa").length() <= 20;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The base class handles the event first; the monitor only observes it, and the original
        // result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,motionEvent);
        return dispatchTouchEvent;
    }

    /**
     * Each lifecycle override from here on calls super first and then reports the transition to
     * ApplicationStateMonitor.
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

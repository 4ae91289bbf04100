/*
 * Confirmation screen shown after a phone number change. It titles itself 修改手机号 and shows the
 * number passed in the "mobile" extra. The back icon and its label simply finish, while the finish
 * label moves on to PersonInfoActivity through the base class's turnToActivity. Clicks, touches
 * and lifecycle callbacks are forwarded to the monitoring agent after the base class has handled
 * them.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtuser.R;

@Instrumented
public class SetPhoneSuccessActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvBack;
    private TextView tvFinish;
    private TextView tvTitle, tvPhone;
    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_bind_phone_success;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("修改手机号");
        // If the extra is missing, Java string concatenation renders it as the text "null" after
        // the label.
        String phone=getIntent().getStringExtra("mobile");
        tvPhone.setText("当前手机号: "+phone);
    }
    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetPhoneSuccessActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetPhoneSuccessActivity#onClick", null);
        int viewId = v.getId();
        // Back controls only close this screen; they do not navigate anywhere else.
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.tv_finish) {
            // Unlike the back branch, this branch does not call finish() itself, so whether this
            // screen stays on the stack depends on turnToActivity.
            turnToActivity(PersonInfoActivity.class);
        }
        // Pairs with enterMethod above; every branch falls through to this line so the trace is
        // always closed.
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Super's return value is kept and returned, so reporting the touch never changes whether
        // the event was consumed.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Super runs before the monitor is told of the destroy, and the remaining lifecycle
        // methods below follow the same order.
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

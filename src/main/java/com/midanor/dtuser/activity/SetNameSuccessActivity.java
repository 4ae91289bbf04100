/*
 * Confirmation screen shown after a nickname change. initView reads the optional "nickname" extra
 * and shows it, or hides the name label when the extra is absent. The finish button records a
 * "writeNickName" point through SetNicknameController and opens PersonInfoActivity, while the back
 * icon and text only close the screen. Lifecycle and touch callbacks report to
 * ApplicationStateMonitor.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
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
import com.midanor.dtuser.controller.SetNicknameController;

@Instrumented
public class SetNameSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvBack;
    private ImageView mIvBack;
    private TextView mTvFinish;
    private TextView mTvUserName;
    @SuppressWarnings("all")
    private String mNickname;
    private SetNicknameController mSetNicknameController;
    private TextView mTvTitle;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_set_name_success;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvFinish = (TextView) findViewById(R.id.tv_finish);

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("修改昵称成功");
        // Must run before the null check below, which reads the field this call sets.
        getIntentData();
        if (mNickname == null) {
            mTvUserName.setVisibility(View.GONE);
        } else {
            mTvUserName.setText("当前新昵称: " + mNickname);
        }

        // Created after the views are filled in and used only by the finish button.
        mSetNicknameController = new SetNicknameController(this);
    }

    @Override
    protected void initListener() {
        mTvBack.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
    }

    /**
     * Copies the extra into mNickname; when the extra is missing the field stays null.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mNickname = intent.getStringExtra("nickname");
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetNameSuccessActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetNameSuccessActivity#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.tv_finish) {
            // The point is recorded before navigating. This screen is not finished, so it stays on
            // the back stack under PersonInfoActivity.
            mSetNicknameController.addPointApp("writeNickName");
            Intent intent = new Intent(this, PersonInfoActivity.class);
            startActivity(intent);
        }
        UserTraceMachine.exitMethod();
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

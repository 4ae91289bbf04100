/*
 * Shows a reduced verification-choice screen with only the mLlZhiMaAuth and mLlAlipayAuth rows and
 * no identity row. initView creates only an AlipayAuthController, and onResume calls its
 * checkAuthResult each time the screen comes to the front; no user info is fetched. initAuthData
 * sets each row's label and clickability from an AuthResultInfo, using the same channel and result
 * rules as ChooseAuthWayActivity. Leaving the screen clears App.sAuthFromHybird but never reads
 * App.sAuthFromOtherApp.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.AlipayAuthController;

import java.util.List;

/**
 * Routed under the name ChooseAuthWayActivity2; it is the click listener for the back controls and
 * for both rows.
 */
@Router(value = {"ChooseAuthWayActivity2"})
@Instrumented
public class ChooseAuthWayActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private LinearLayout mLlZhiMaAuth;
    private LinearLayout mLlAlipayAuth;
    private TextView mTvZhiMaAuthStatus;
    private TextView mTvAliAuthStatus;
    private AlipayAuthController mAlipayAuthController;

    // Null until initAuthData receives a non-null AuthResultInfo; only getAuthenticationChannel
    // reads it.
    private List<AuthResultInfo.DataBean> dataBeanList;
    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_choose_auth_way2;

    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mLlZhiMaAuth = (LinearLayout) findViewById(R.id.ll_zhimaAuth);
        mLlAlipayAuth = (LinearLayout) findViewById(R.id.ll_alipayAuth);
        mTvZhiMaAuthStatus = (TextView) findViewById(R.id.tv_zhima_auth_status);
        mTvAliAuthStatus = (TextView) findViewById(R.id.tv_ali_auth_status);

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("选择认证方式");

        mAlipayAuthController = new AlipayAuthController(this);
    }
    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        // Both rows start clickable, and initAuthData turns clicks off once a row is in progress
        // or authenticated.
        mLlZhiMaAuth.setOnClickListener(this);
        mLlAlipayAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/dtdream/dtuser/activity/ChooseAuthWayActivity2", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ChooseAuthWayActivity2#onClick", null);
        int id = v.getId();
        // The back icon and the back text share their exit path with onBackPressed.
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            if (App.sAuthFromHybird) {
                App.sAuthFromHybird = false;
            }
            finish();
        } else if (id == R.id.ll_zhimaAuth) {
            turnToNextActivity(ZhiMaAuthActivity.class);
        } else if (id == R.id.ll_alipayAuth) {
            // The mLlAlipayAuth row goes straight to the controller, since this screen has no
            // confirm dialog.
            mAlipayAuthController.getAlipayAuthInfo();
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onBackPressed() {
        // Clears the hybrid flag on the system back path as well, so either way of leaving resets
        // it.
        super.onBackPressed();
        if (App.sAuthFromHybird) {
            App.sAuthFromHybird = false;
        }
        finish();
    }

    // Returns the first entry for the channel, or null when none matches. It relies on
    // initAuthData having checked that dataBeanList is non-null.
    private AuthResultInfo.DataBean getAuthenticationChannel(int channel){
        for (AuthResultInfo.DataBean dataBean: dataBeanList) {
            if (channel==dataBean.getAuthenticationChannel()){
                return dataBean;
            }
        }
        return null;
    }

    // Null or empty data only resets both labels and leaves clickability as it was. Otherwise
    // channel 0 drives the first row and channel 7 drives the second. Result 0 means in-progress
    // and 1 means authenticated, and both block clicks; 2 or a missing channel returns the row to
    // the tappable default. Example: [{channel 0, result 0}] shows in-progress on the first row
    // and the default on the second. Any other result leaves that row untouched.
    public void initAuthData(AuthResultInfo authResultInfo){
        if (authResultInfo==null) {
            mTvZhiMaAuthStatus.setText("去认证");
            mTvAliAuthStatus.setText("去认证");
            return;
        }
        dataBeanList = authResultInfo.getData();
        if (dataBeanList==null||dataBeanList.size()==0){
            mTvZhiMaAuthStatus.setText("去认证");
            mTvAliAuthStatus.setText("去认证");
        } else {
            // channel 0 drives the Zhima entry, channel 7 the Alipay entry
            if (getAuthenticationChannel(0)!=null){
                int authResult = getAuthenticationChannel(0).getAuthenticationResult();
                if (authResult==0){
                    setAuthingState(mTvZhiMaAuthStatus, mLlZhiMaAuth);
                } else if (authResult==1){
                    setAuthedState(mTvZhiMaAuthStatus, mLlZhiMaAuth);
                } else if (authResult==2){
                    setDefaultState(mTvZhiMaAuthStatus, mLlZhiMaAuth);
                }
            } else {
                setDefaultState(mTvZhiMaAuthStatus, mLlZhiMaAuth);
            }
            if (getAuthenticationChannel(7)!=null){
                int authResult = getAuthenticationChannel(7).getAuthenticationResult();
                if (authResult==0){
                    setAuthingState(mTvAliAuthStatus, mLlAlipayAuth);
                } else if (authResult==1){
                    setAuthedState(mTvAliAuthStatus, mLlAlipayAuth);
                } else if (authResult==2){
                    setDefaultState(mTvAliAuthStatus, mLlAlipayAuth);
                }
            } else {
                setDefaultState(mTvAliAuthStatus, mLlAlipayAuth);
            }
        }
    }

    // Disabling clicks here and in setAuthingState means only setDefaultState can re-enable a row.
    private void setAuthedState(TextView tvGoAuth, LinearLayout llAuth){
        tvGoAuth.setText("已认证");
        llAuth.setClickable(false);
    }

    private void setAuthingState(TextView tvGoAuth, LinearLayout llAuth){
        tvGoAuth.setText("认证中");
        llAuth.setClickable(false);
    }

    private void setDefaultState(TextView tvGoAuth, LinearLayout llAuth){
        tvGoAuth.setText("去认证");
        llAuth.setClickable(true);
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/dtdream/dtuser/activity/ChooseAuthWayActivity2", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/ChooseAuthWayActivity2#onResume", null);

        super.onResume();
        // Skipped when the controller has not been created yet; this is the only refresh done on
        // resume.
        if (mAlipayAuthController!=null){
            mAlipayAuthController.checkAuthResult();
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The super dispatch runs first and its result is returned unchanged; the monitor is only
        // notified.
        boolean ret = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,ev);
        return ret;
    }

    // This and each lifecycle override below forward to ApplicationStateMonitor after the super
    // call.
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
    public void onRestart(){
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}

/*
 * Shows a screen of verification options and keeps each row's status label and clickability in
 * step with server data. initView creates ChooseAuthController and AlipayAuthController and starts
 * a user-info fetch. onResume repeats that fetch and calls checkAuthResult, so the rows refresh
 * each time the screen returns to the front. initAuthStatus updates the identity row from a
 * UserInfo, while initAuthData updates the mLlZhiMaAuth and mLlAlipayAuth rows from an
 * AuthResultInfo. Leaving the screen clears App.sAuthFromHybird and, when App.sAuthFromOtherApp is
 * set, opens AppBridgeActivity first.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.AlipayAuthController;
import com.midanor.dtuser.controller.ChooseAuthController;
import com.midanor.dtuser.dialog.ChooseAliAuthAlterDialog;

import java.util.List;

/**
 * Routed under the name ChooseAuthWayActivity. The activity is the click listener for its views
 * and also the OK and cancel listener for the dialog.
 */
@Router(value = {"ChooseAuthWayActivity"})
@Instrumented
public class ChooseAuthWayActivity extends BaseActivity implements View.OnClickListener
        ,ChooseAliAuthAlterDialog.OnOkClickListener,ChooseAliAuthAlterDialog.OnCancelClickListener{

    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private LinearLayout mLlIdAuth;
    private LinearLayout mLlZhiMaAuth;
    private TextView mTvPrimaryAuth;
    private LinearLayout mLlAlipayAuth;
    private TextView mTvZhiMaAuthStatus;
    private TextView mTvAliAuthStatus;
    // A new dialog is built on every showAliAuthDialog call, and onOkClick and onCancelClick
    // dismiss whichever one was created last.
    private ChooseAliAuthAlterDialog mChooseAliAuthAlterDialog;
    private AlipayAuthController mAlipayAuthController;

    private ChooseAuthController mChooseAuthController;
    // Set by initAuthData and read by getAuthenticationChannel. It stays null until initAuthData
    // receives a non-null AuthResultInfo.
    private List<AuthResultInfo.DataBean> dataBeanList;
    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_choose_auth_way;

    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mLlIdAuth = (LinearLayout) findViewById(R.id.ll_idAuth);
        mLlZhiMaAuth = (LinearLayout) findViewById(R.id.ll_zhimaAuth);
        mTvPrimaryAuth = (TextView) findViewById(R.id.tv_primaryAuth);
        mLlAlipayAuth = (LinearLayout) findViewById(R.id.ll_alipayAuth);
        mTvZhiMaAuthStatus = (TextView) findViewById(R.id.tv_advanceAuth);
        mTvAliAuthStatus = (TextView) findViewById(R.id.tv_alipay_auth_status);

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("我的认证");
        mChooseAuthController = new ChooseAuthController(this);
        // Requests user info once at setup; onResume requests it again on every return to the
        // foreground.
        mChooseAuthController.fetchUseInfo();
        mAlipayAuthController = new AlipayAuthController(this);
    }
    @Override
    protected void initListener() {
        // mLlIdAuth gets no listener here. initAuthStatus and setAuthStatus attach one, depending
        // on the auth level and the status.
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mLlAlipayAuth.setOnClickListener(this);
        mLlZhiMaAuth.setOnClickListener(this);
    }

    // Stores the auth level in shared preferences under "auth_level", then configures the identity
    // row. Level "1" defers to setAuthStatus. Level "2" shows the authenticated label and disables
    // clicks. Any other non-empty level shows the go-authenticate label and routes clicks to
    // onClick. A null UserInfo, null data or empty level returns before preferences or views are
    // touched.
    public void initAuthStatus(UserInfo userInfo){
        if (userInfo==null||userInfo.getData()==null){
            return;
        }
        if (Tools.isEmpty(userInfo.getData().getAuthlevel())){
            return;
        }
        SharedPreferencesUtil.putString("auth_level",userInfo.getData().getAuthlevel());
        switch (userInfo.getData().getAuthlevel()){
            case "1":
                // An empty status at level "1" leaves the row exactly as it was.
                if (!Tools.isEmpty(userInfo.getData().getStatus())){
                    setAuthStatus(userInfo.getData().getStatus());
                }
                break;
            case "2":
                mTvPrimaryAuth.setText("已认证");
                mLlIdAuth.setClickable(false);
                break;
            default:
                mLlIdAuth.setClickable(true);
                mLlIdAuth.setOnClickListener(this);
                mTvPrimaryAuth.setText("去认证");

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent","onNewIntent");
    }

    // Maps the level-1 status to the row's label and click handler. For "0" it shows the
    // in-progress label, and a click opens the dialog instead of AuthIdentityActivity. For "-1",
    // "1" and "2" it shows the go-authenticate label and sends clicks to onClick, which opens
    // AuthIdentityActivity. Any other value changes nothing.
    private void setAuthStatus(String status){
        switch (status){
            case "-1":
                mTvPrimaryAuth.setText("去认证");
                mLlIdAuth.setOnClickListener(this);
                break;
            case "0":
                mTvPrimaryAuth.setText("认证中");
                mLlIdAuth.setClickable(true);
                mLlIdAuth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/dtuser/activity/ChooseAuthWayActivity$1", this);
                        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ChooseAuthWayActivity$1#onClick", null);
                        showAliAuthDialog();
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
            case "1":
                mTvPrimaryAuth.setText("去认证");
                mLlIdAuth.setOnClickListener(this);
                break;
            case "2":
                mTvPrimaryAuth.setText("去认证");
                mLlIdAuth.setOnClickListener(this);
                break;

        }
    }

    // Listeners are set right after show(), so both buttons report back to this activity.
    private void showAliAuthDialog(){
        mChooseAliAuthAlterDialog = new ChooseAliAuthAlterDialog(this);
        mChooseAliAuthAlterDialog.show();
        mChooseAliAuthAlterDialog.setOnOkClickListener(this);
        mChooseAliAuthAlterDialog.setOnCancelClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/ChooseAuthWayActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ChooseAuthWayActivity#onClick", null);
        int id = v.getId();
        // The back icon and the back text take the same exit path as onBackPressed.
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            if (App.sAuthFromHybird) {
                App.sAuthFromHybird = false;
            }
            if(App.sAuthFromOtherApp){
                // When the flow came from another app, the bridge activity is opened before this
                // one finishes, and the flag is cleared so it fires once.
                Routers.open(this, "router://AppBridgeActivity");
                App.sAuthFromOtherApp = false;
            }
            finish();
        } else if (id == R.id.ll_zhimaAuth) {
            turnToNextActivity(ZhiMaAuthActivity.class);
        } else if (id == R.id.ll_idAuth) {
            turnToNextActivity(AuthIdentityActivity.class);
        } else if (id == R.id.ll_alipayAuth) {
            // Tapping this row calls the controller directly. The confirm dialog is reached only
            // through the identity row in the "0" status.
            mAlipayAuthController.getAlipayAuthInfo();
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onOkClick(View v) {
        // Starts the same request as tapping mLlAlipayAuth, then closes the dialog.
        mAlipayAuthController.getAlipayAuthInfo();
        mChooseAliAuthAlterDialog.dismiss();
    }

    @Override
    public void onCancelClick(View v) {
        mChooseAliAuthAlterDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Resets the same two flags as the back branch of onClick, so both ways of leaving leave
        // App in the same state.
        super.onBackPressed();
        finish();
        if (App.sAuthFromHybird) {
            App.sAuthFromHybird = false;
        }
        if(App.sAuthFromOtherApp){
            Routers.open(this, "router://AppBridgeActivity");
            App.sAuthFromOtherApp = false;
        }

    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/ChooseAuthWayActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/ChooseAuthWayActivity#onResume", null);

        super.onResume();
        // The null checks skip the refresh if the controllers have not been created yet.
        if (mChooseAuthController!=null){
            mChooseAuthController.fetchUseInfo();
        }
        if (mAlipayAuthController!=null){
            mAlipayAuthController.checkAuthResult();
        }
        ActivityTraceMachine.exitMethod();
    }

    // Linear search that returns the first entry whose channel equals the argument, or null when
    // none matches. dataBeanList must be non-null, which initAuthData ensures before calling it.
    private AuthResultInfo.DataBean getAuthenticationChannel(int channel){
        for (AuthResultInfo.DataBean dataBean: dataBeanList) {
            if (channel==dataBean.getAuthenticationChannel()){
                return dataBean;
            }
        }
        return null;
    }

    // A null result, or a null or empty list, only resets both labels to go-authenticate and
    // leaves clickability unchanged. Otherwise channel 0 sets the mLlZhiMaAuth row and channel 7
    // sets the mLlAlipayAuth row. Result 0 gives in-progress, 1 gives authenticated, and both of
    // these block clicks; 2 or a missing channel restores the tappable default. Example: data
    // [{channel 7, result 1}] puts the first row at the default and marks the second as
    // authenticated. A result outside 0 to 2 leaves that row untouched.
    public void initAuthData(AuthResultInfo authResultInfo){
        if (authResultInfo==null) {
            mTvZhiMaAuthStatus.setText("去认证");
            mTvAliAuthStatus.setText("去认证");
            return;
        }
        // Kept in the field so getAuthenticationChannel can search it.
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

    // Both this method and setAuthingState disable clicks, so only setDefaultState makes a row
    // tappable again.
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

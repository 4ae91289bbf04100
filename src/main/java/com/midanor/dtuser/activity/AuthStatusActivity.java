/*
 * Shows the signed-in user's real-name verification status: name, ID number, optional gender and
 * nation rows, the verification level and the verification method. initView first reads the intent
 * extras and fills the identity rows, then chooses the level display from the "authLevel" extra.
 * For level "3" an AuthStateController is created and asked to check the result, and initAuthData
 * later swaps the method label according to the returned channel. The button offering further
 * verification is shown only at level "2" and opens ChooseAuthWayActivity2.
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
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.AuthStateController;

import java.util.List;

@Instrumented
public class AuthStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Identity values copied from intent extras by getIntentData; any extra that is absent leaves
     * its field null.
     */
    private String mRealName;
    private String mIdNumber;
    private String mGender;
    private String mNation;
    /**
     * Level code from the "authLevel" extra: "2" and "3" get their own display and any other value
     * changes nothing.
     */
    private String mAuthLevel;

    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private ImageView mIvAuthLevel;
    private TextView mTvAuthLevel;
    private TextView mTvName;
    private TextView mTvId;
    private TextView mTvGender;
    private TextView mTvNation;
    private TextView mTvAuthWay;
    private TextView mBtnAuth;
    private LinearLayout mLlUserGender;
    private LinearLayout mLlUserNation;
    private View mVUserGender;
    private View mVUserNation;

    /**
     * Created only on the level "3" path of setInfo, so it stays null at level "2".
     */
    private AuthStateController mAuthStateController;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_primary_auth;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mIvAuthLevel = (ImageView) findViewById(R.id.iv_auth_level);
        mTvAuthLevel = (TextView) findViewById(R.id.tv_authLevel);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvId = (TextView) findViewById(R.id.tv_id);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvNation = (TextView) findViewById(R.id.tv_nation);
        mTvAuthWay = (TextView) findViewById(R.id.tv_authWay);
        mBtnAuth = (TextView) findViewById(R.id.btn_auth);
        mLlUserGender = (LinearLayout) findViewById(R.id.ll_user_gender);
        mLlUserNation = (LinearLayout) findViewById(R.id.ll_user_nation);
        mVUserGender = findViewById(R.id.v_user_gender);
        mVUserNation = findViewById(R.id.v_user_nation);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // getIntentData writes into the TextViews, so findView must already have run; setInfo must
        // come after it because it reads mAuthLevel.
        getIntentData();
        setInfo(mAuthLevel);
    }

    /**
     * The parameter shadows the field but carries the same value. Because the code is compared
     * with "2".equals, a null level falls through both branches and the layout defaults stay in
     * place.
     */
    private void setInfo(String mAuthLevel) {
        if ("2".equals(mAuthLevel)) {
            mTvTitle.setText("我的认证");
            mIvAuthLevel.setImageResource(R.drawable.dtuser_img_primary_auth2);
            mTvAuthLevel.setText("初级认证");
            mTvAuthWay.setText("身份证");
            mBtnAuth.setVisibility(View.VISIBLE);
        } else if ("3".equals(mAuthLevel)) {
            // At level "3" the method label is not set here; it keeps its layout text until
            // initAuthData replaces it.
            mAuthStateController = new AuthStateController(AuthStatusActivity.this);
            mAuthStateController.checkAuthResult();

            mTvTitle.setText("我的认证");
            mTvAuthLevel.setText("高级认证");
            mIvAuthLevel.setImageResource(R.drawable.dtuser_img_high_auth);
            mBtnAuth.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mBtnAuth.setOnClickListener(this);
    }

    public void getIntentData() {
        mRealName = getIntent().getStringExtra("realName");
        mIdNumber = getIntent().getStringExtra("idNumber");
        mGender = getIntent().getStringExtra("gender");
        mNation = getIntent().getStringExtra("nation");
        mAuthLevel = getIntent().getStringExtra("authLevel");
        // Runs inside getIntentData, so the identity rows are filled whenever the extras are read.
        initVisibility();
    }

    private void initVisibility() {
        mTvName.setText(mRealName);
        mTvId.setText(mIdNumber);
        // An empty gender hides both the row and its divider view, so no blank row is left.
        // Otherwise "1" shows male and any other value, for example "0", shows female.
        if(Tools.isEmpty(mGender)) {
            mLlUserGender.setVisibility(View.GONE);
            mVUserGender.setVisibility(View.GONE);
        }else {
            mLlUserGender.setVisibility(View.VISIBLE);
            mVUserGender.setVisibility(View.VISIBLE);
            mTvGender.setText("1".equals(mGender)?"男":"女");
        }
        if(Tools.isEmpty(mNation)) {
            mLlUserNation.setVisibility(View.GONE);
            mVUserNation.setVisibility(View.GONE);
        }else {
            mLlUserNation.setVisibility(View.VISIBLE);
            mVUserNation.setVisibility(View.VISIBLE);
            mTvNation.setText(mNation);
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        // startTracing and enterMethod open a trace entry that exitMethod closes at the end.
        // finish() does not return early, so every click reaches exitMethod.
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/AuthStatusActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/AuthStatusActivity#onClick", null);

        int viewId = v.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.btn_auth) {
            turnToNextActivity(ChooseAuthWayActivity2.class);
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Walks the result list in order and stops at the first entry whose channel is 0 (face
     * recognition) or 7 (Alipay). Other channels are skipped. A null or empty list, or one with no
     * match, leaves the current label. Example: channels [3, 7, 0] stop at 7, so the label shows
     * Alipay.
     */
    public void initAuthData(AuthResultInfo mAuthResult) {
        List<AuthResultInfo.DataBean> authResultInfoList = mAuthResult.getData();
        if (authResultInfoList != null && authResultInfoList.size() != 0) {
            for (AuthResultInfo.DataBean dataBean : authResultInfoList) {
                int authenticationChannel = dataBean.getAuthenticationChannel();
                if (authenticationChannel == 0) {
                    mTvAuthWay.setText("人脸识别");
                    return;
                } else if (7 == authenticationChannel) {
                    mTvAuthWay.setText("支付宝认证");
                    return;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass result is taken first and returned unchanged, so reporting the touch to
        // the monitor never changes how the event is dispatched.
        boolean res = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return res;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override calls super before reporting the same stage to
        // ApplicationStateMonitor.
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

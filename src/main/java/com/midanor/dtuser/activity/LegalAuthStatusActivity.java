/*
 * Read-only page titled "我的认证" that shows a legal entity's authentication details passed in
 * through intent extras. These are the auth level, company name, credit code, legal person's name,
 * gender, nation and ID number. All values are read and rendered once, from initView; nothing here
 * refreshes them later. The back icon and the back text both just finish the screen.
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
public class LegalAuthStatusActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvAuthLevel;
    private TextView mTvLegalCompanyName;
    private TextView mTvLegalCreditCode;
    private TextView mTvLegalName;
    private TextView mTvLegalGender;
    private TextView mTvLegalNation;
    private TextView mTvLegalIdCode;
    /**
     * Kept as a string and compared only with "2" and "3".
     */
    private String mLegalAuthLevel;
    private String mLegalCompanyName;
    private String mLegalCreditCode;
    private String mLegalName;
    /**
     * Coded gender from the "legalGender" extra. 1 and 2 map to labels, and -1 is the default when
     * the extra is missing.
     */
    private int mLegalGender;
    private String mLegalNation;
    private String mLegalIdCode;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_legal_auth_status;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAuthLevel = (TextView) findViewById(R.id.tv_legal_auth_Level);
        mTvLegalCompanyName = (TextView) findViewById(R.id.tv_legal_company_name);
        mTvLegalCreditCode = (TextView) findViewById(R.id.tv_legal_credit_code);
        mTvLegalName = (TextView) findViewById(R.id.tv_legal_name);
        mTvLegalGender = (TextView) findViewById(R.id.tv_legal_gender);
        mTvLegalNation = (TextView) findViewById(R.id.tv_legal_nation);
        mTvLegalIdCode = (TextView) findViewById(R.id.tv_legal_id_code);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("我的认证");
        // Runs after the title is set. It writes into the views assigned by findView, so those
        // must already be in place.
        getIntentData();
    }

    private void getIntentData() {
        // Guards the whole block, so with no intent every field keeps its layout default text.
        if(getIntent() != null){
            mLegalAuthLevel = getIntent().getStringExtra("authLevel");
            mLegalCompanyName = getIntent().getStringExtra("legalCompanyName");
            mLegalCreditCode = getIntent().getStringExtra("creditCode");
            mLegalName = getIntent().getStringExtra("legalName");
            mLegalGender = getIntent().getIntExtra("legalGender", -1);
            mLegalNation = getIntent().getStringExtra("legalNation");
            mLegalIdCode = getIntent().getStringExtra("idCode");

            // Calling equals on the literal keeps a null extra from throwing. Level "2" and any
            // unrecognised or missing level all show "初级认证"; only "3" shows "高级认证".
            if ("2".equals(mLegalAuthLevel)) {
                mTvAuthLevel.setText("初级认证");
            } else if ("3".equals(mLegalAuthLevel)) {
                mTvAuthLevel.setText("高级认证");
            } else {
                mTvAuthLevel.setText("初级认证");
            }
            // String extras that are absent arrive as null from getStringExtra and are passed
            // straight to setText.
            mTvLegalCompanyName.setText(mLegalCompanyName);
            mTvLegalCreditCode.setText(mLegalCreditCode);
            mTvLegalName.setText(mLegalName);
            mTvLegalNation.setText(mLegalNation);
            mTvLegalIdCode.setText(mLegalIdCode);
            // Example: legalGender 1 shows "男" and 2 shows "女". The default -1, or any other
            // number, sets the text to empty.
            if (1 == mLegalGender) {
                mTvLegalGender.setText("男");
            } else if (2 == mLegalGender) {
                mTvLegalGender.setText("女");
            } else {
                mTvLegalGender.setText("");
            }
        }

    }

    /**
     * Only the two back views get listeners, so onClick finishes the screen without checking which
     * view was tapped.
     */
    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalAuthStatusActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalAuthStatusActivity#onClick", null);
        finish();
        UserTraceMachine.exitMethod();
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
     * Each lifecycle override calls super first and then reports the same transition to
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

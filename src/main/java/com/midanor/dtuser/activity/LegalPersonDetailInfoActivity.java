/*
 * Displays read-only legal-person and enterprise details passed in through the launching Intent.
 * getIntentData reads the extras into fields, and initView copies them into the matching TextViews
 * after findView has located them. The gender is the only value that is converted: it arrives as
 * an int code and is shown as text. The two back controls close the screen, and the lifecycle
 * overrides forward each event to ApplicationStateMonitor after calling super.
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

@Instrumented
public class LegalPersonDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBack;
    private TextView tvBusinessName;
    private TextView tvBusinessRegistrationNumber;
    private TextView tvBusinessPersonSex;
    private TextView tvBusinessPersonNation;
    private TextView tvBusinessPersonId;
    private String enterpriseName;
    private String creditCode;
    private String legalRepresentative;
    /**
     * Gender code from the "legalGender" extra: 1 and 2 are mapped to text, and any other value,
     * including the default 0, shows blank.
     */
    private int legalGender;
    private String legalNation;
    private String idCode;
    private TextView tvBusinessPersonName;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_person_detail_info;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        tvBusinessRegistrationNumber = (TextView) findViewById(R.id.tv_business_registration_number);
        tvBusinessPersonName = (TextView) findViewById(R.id.tv_business_person);
        tvBusinessPersonSex = (TextView) findViewById(R.id.tv_business_person_sex);
        tvBusinessPersonNation = (TextView) findViewById(R.id.tv_business_person_nation);
        tvBusinessPersonId = (TextView) findViewById(R.id.tv_business_person_id);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must come before the setText calls, because they read the fields this fills.
        getIntentData();
        tvTitle.setText("法人详细信息");
        // A missing string extra is null here, and TextView shows a null text as empty.
        tvBusinessName.setText(enterpriseName);
        tvBusinessRegistrationNumber.setText(creditCode);
        tvBusinessPersonName.setText(legalRepresentative);
        // Example: legalGender 2 shows "女", while a missing extra (0) or a code such as 3 falls to
        // the else branch and clears the text.
        if (1 == legalGender){
            tvBusinessPersonSex.setText("男");
        } else if (2 == legalGender){
            tvBusinessPersonSex.setText("女");
        } else {
            tvBusinessPersonSex.setText("");
        }
        tvBusinessPersonNation.setText(legalNation);
        tvBusinessPersonId.setText(idCode);
    }

    @Override
    protected void initListener() {

        // Both back controls share one listener whose only action is finish().
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * A missing string extra leaves its field null and a missing gender gives 0. With no Intent,
     * every field keeps its default.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent!=null){
            enterpriseName = intent.getStringExtra("enterpriseName");
            creditCode = intent.getStringExtra("creditCode");
            legalRepresentative = intent.getStringExtra("legalRepresentative");
            legalGender = intent.getIntExtra("legalGender",0);
            legalNation = intent.getStringExtra("legalNation");
            idCode = intent.getStringExtra("idCode");
        }
    }

    @Override
    public void onClick(View v) {
        // The monitor and trace calls surround finish(), so any click that reaches this listener
        // closes the screen.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalPersonDetailInfoActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonDetailInfoActivity#onClick", null);
        finish();
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events go through super first; the monitor is then told and super's result is
        // returned as is.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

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

/*
 * Shows the legal-person account's avatar, login name, masked phone, bound mail, real-name auth
 * level and account security level, and sends taps on each row to the screen that changes it.
 * Every onResume asks LegalPersonInfoController to fetch the info, and initLegalUserData and
 * setSecurityLevel take an info bean and a security bean, copy their values into fields and update
 * the views. The tap handlers read those same fields to fill their intents, so they pass whatever
 * the latest of those two calls stored. Lifecycle and touch callbacks also report to an
 * application-state monitor after the base class has run.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.SecurityLevelInfo;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalPersonInfoController;
import com.midanor.dtuser.util.GlideCircleTransform;

@Router("LegalPersonInfoActivity2")
@Instrumented
/**
 * 法人用户信息页
 */
public class LegalPersonInfoActivity2 extends BaseActivity implements View.OnClickListener {


    private ImageView mIvUserIcon;
    private ImageView mIvBack;
    /**
     * Unmasked mobile number, written by both initLegalUserData and setSecurityLevel, so whichever
     * of them ran last decides the value.
     */
    private String mPhoneNumber;
    private String email;
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView tvLegalPersonName;
    private TextView tvLegalPersonMobile;
    private TextView tvLegalPersonMailBindStatus;
    private TextView tvLegalPersonAuthStatus;
    private TextView tvLegalAuthStatus;
    private String displayName;
    private ProgressBar pbLegalPerson;
    /**
     * Raw value from setSecurityLevel: 0, 1 and 2 map to low, medium and high, and the number is
     * forwarded as-is to the account-security screen.
     */
    private int level;//安全等级
    private String iconUrl;
    /**
     * Only setSecurityLevel sets this, and only to true; a bean with no security questions leaves
     * the earlier value in place.
     */
    private boolean setSecurity;//安全中心中是否设置密保问题
    private LegalPersonInfoController mLegalPersonInfoController;
    private String enterpriseName;
    private String creditCode;
    private String idCode;
    /**
     * Starts at "1" (uncertified), so before any info arrives legalRealNameAuth opens the
     * choose-auth-way screen.
     */
    private String mAuthLevel = "1";
    /**
     * Starts false; while it is true, legalRealNameAuth opens the choose-auth-way screen whatever
     * the auth level.
     */
    private boolean mAuthProgress;
    private String legalRepresentative;
    private int legalGender;
    private String legalNation;
    /**
     * Passed unmasked to the phone-verify screen next to the masked display number.
     */
    private String mOriginalPhone;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_person_info_2;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        tvLegalPersonName = (TextView) findViewById(R.id.tv_legal_person_name);
        tvLegalPersonMobile = (TextView) findViewById(R.id.tv_legal_person_mobile);
        tvLegalPersonMailBindStatus = (TextView) findViewById(R.id.tv_legal_person_mailBindStatus);
        pbLegalPerson = (ProgressBar) findViewById(R.id.pb_legal_person);
        tvLegalPersonAuthStatus = (TextView) findViewById(R.id.tv_legal_person_authStatus);
        tvLegalAuthStatus = (TextView) findViewById(R.id.tv_legal_auth_Status);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("法人信息设置");
        // The controller is built here, after the views are found, so the fetch started in
        // onResume has views to fill.
        mLegalPersonInfoController = new LegalPersonInfoController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        // The monitor and trace calls wrap the whole method, and exitMethod closes the trace once
        // the fetch has started.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/dtdream/dtuser/activity/LegalPersonInfoActivity2", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonInfoActivity2#onResume", null);

        super.onResume();
        // Guards against onResume running before initView has built the controller.
        if (mLegalPersonInfoController != null) {
            // The fetch runs again each time the screen comes back to the front, so changes made
            // on the child screens show up on return.
            mLegalPersonInfoController.fetchLegalUseInfo();
        }

        ActivityTraceMachine.exitMethod();
    }


    /**
     * Takes a View so it can act as an XML onClick handler, as do the other public tap methods;
     * the current icon URL goes along for preview.
     */
    public void setAvatar(View view) {
        Intent intent = new Intent(this, SetLegalAvatarActivity.class);
        intent.putExtra("icon", iconUrl);
        startActivity(intent);
    }

    public void bindPhone(View view) {
        // Does nothing until a phone number is known, because getSecretPhone needs at least seven
        // characters.
        if (!Tools.isEmpty(mPhoneNumber)) {
            Intent intent = new Intent(this, LegalVerifyPhoneActivity.class);
            intent.putExtra("userPhone", getSecretPhone(mPhoneNumber));
            intent.putExtra("originalPhone", mOriginalPhone);
            startActivity(intent);
        }
    }

    public void legalRealNameAuth(View view) {
        App.sIsQuickAccess=false;
        // With no progress flag the level picks the target: "1" opens the choose-auth-way screen,
        // while "2" and "3" open the status screen with the same company and legal-representative
        // extras; any other level opens nothing.
        if (!mAuthProgress) {
            if ("1".equals(mAuthLevel)) {
                turnToNextActivity(LegalChooseAuthWayActivity.class);
            } else if ("2".equals(mAuthLevel)) {
                Intent intent = new Intent(this, LegalAuthStatusActivity.class);
                intent.putExtra("authLevel", mAuthLevel);
                intent.putExtra("legalCompanyName", enterpriseName);
                intent.putExtra("creditCode", creditCode);
                intent.putExtra("legalName", legalRepresentative);
                intent.putExtra("legalGender", legalGender);
                intent.putExtra("legalNation", legalNation);
                intent.putExtra("idCode", idCode);
                startActivity(intent);

            } else if ("3".equals(mAuthLevel)) {
                Intent intent = new Intent(this, LegalAuthStatusActivity.class);
                intent.putExtra("authLevel", mAuthLevel);
                intent.putExtra("legalCompanyName", enterpriseName);
                intent.putExtra("creditCode", creditCode);
                intent.putExtra("legalName", legalRepresentative);
                intent.putExtra("legalGender", legalGender);
                intent.putExtra("legalNation", legalNation);
                intent.putExtra("idCode", idCode);
                startActivity(intent);
            }

        } else {
            turnToNextActivity(LegalChooseAuthWayActivity.class);
        }


    }

    public void bindMail(View view) {
        Intent intent = new Intent(this, GetLegalBindMailCodeActivity.class);
        startActivity(intent);
    }

    public void accountSecurity(View view) {
        Intent intent = new Intent(this, LegalPersonAccountSecurityActivity.class);
        // An empty or null number is passed through as it is, because masking needs at least seven
        // characters.
        intent.putExtra("secretPhone", TextUtils.isEmpty(mPhoneNumber) ? mPhoneNumber : getSecretPhone(mPhoneNumber));
        intent.putExtra("phone", mPhoneNumber);
        intent.putExtra("email", email);
        intent.putExtra("setSecurity", setSecurity);
        intent.putExtra("level", level);
        startActivity(intent);
    }

    /**
     * Forwards the company and representative fields stored by initLegalUserData; before that call
     * they are null, and the gender is 0.
     */
    public void showDetailInfo(View view) {
        Intent intent = new Intent(this, LegalPersonDetailInfoActivity.class);
        intent.putExtra("enterpriseName", enterpriseName);
        intent.putExtra("creditCode", creditCode);
        intent.putExtra("legalRepresentative", legalRepresentative);
        intent.putExtra("legalGender", legalGender);
        intent.putExtra("legalNation", legalNation);
        intent.putExtra("idCode", idCode);
        startActivity(intent);
    }

    public void initLegalUserData(LegalPersonalInfo legalPersonalInfo) {
        // A null bean or null data leaves every field and view unchanged.
        if (legalPersonalInfo != null&&legalPersonalInfo.getData()!=null) {
            iconUrl = legalPersonalInfo.getData().getHeadpicture();
            displayName = legalPersonalInfo.getData().getLoginname();
            enterpriseName = legalPersonalInfo.getData().getEnterpriseName();
            creditCode = legalPersonalInfo.getData().getCreditCode();
            legalRepresentative = legalPersonalInfo.getData().getLegalRepresentative();
            legalGender = legalPersonalInfo.getData().getLegalGender();
            legalNation = legalPersonalInfo.getData().getLegalNation();
            idCode = legalPersonalInfo.getData().getIdnum();

            // Loads through the application context, so the request is not tied to this activity's
            // lifecycle; the placeholder shows until the image arrives, and the circle transform
            // crops it round.
            Glide.with(App.sContext).load(iconUrl).placeholder(R.drawable.dtuser_ic_mine_icon)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                    .into(mIvUserIcon);
            tvLegalPersonName.setText(displayName);


            //展示手机号
            if (!TextUtils.isEmpty(legalPersonalInfo.getData().getMobilephone())) {
                // Updated only when the bean carries a number, so an empty value keeps the
                // previous number and text.
                mPhoneNumber = legalPersonalInfo.getData().getMobilephone();
                tvLegalPersonMobile.setText(getSecretPhone(mPhoneNumber));
                mOriginalPhone = legalPersonalInfo.getData().getOriginalPhone();
            }
            //展示认证状态
            if (!Tools.isEmpty(legalPersonalInfo.getData().getAuthlevel())) {

                // The level is stored in shared preferences under "auth_level" before the label is
                // chosen.
                SharedPreferencesUtil.putString("auth_level", legalPersonalInfo.getData().getAuthlevel());
                mAuthLevel = legalPersonalInfo.getData().getAuthlevel();
                // "1" leaves mAuthProgress as it was; an unknown value shows uncertified, but
                // mAuthLevel keeps that value, so legalRealNameAuth matches none of its level
                // branches.
                switch (legalPersonalInfo.getData().getAuthlevel()) {
                    case "1":// 未认证
                        tvLegalAuthStatus.setText("未认证");

                        break;
                    case "2":// 初级认证
                        mAuthProgress = false;

                        tvLegalAuthStatus.setText("初级认证");
                        break;
                    case "3":// 高级认证
                        mAuthProgress = false;
                        tvLegalAuthStatus.setText("高级认证");
                        break;
                    default:
                        mAuthProgress = false;
                        tvLegalAuthStatus.setText("未认证");
                        break;
                }

            }

        }
    }

    /**
     * Masks the four characters at indexes 3 to 6: "12345678901" becomes "123****8901". Input
     * shorter than seven characters makes setCharAt throw StringIndexOutOfBoundsException.
     */
    private String getSecretPhone(String phone) {
        StringBuilder secret = new StringBuilder();
        secret.append(phone);
        secret.setCharAt(3, '*');
        secret.setCharAt(4, '*');
        secret.setCharAt(5, '*');
        secret.setCharAt(6, '*');
        return secret.toString();
    }

    public void setSecurityLevel(SecurityLevelInfo.DataBean dataBean) {
        level = dataBean.getAccountSecurityLevel();

        // Levels other than 0, 1 and 2 leave the progress bar and label as they were.
        if (level == 0) {
            pbLegalPerson.setProgress(30);
            tvLegalPersonAuthStatus.setText("低");
        } else if (level == 1) {
            pbLegalPerson.setProgress(60);
            tvLegalPersonAuthStatus.setText("中");
        } else if (level == 2) {
            pbLegalPerson.setProgress(90);
            tvLegalPersonAuthStatus.setText("高");
        }
        if (dataBean.getSecurityQuestionDtos() != null && dataBean.getSecurityQuestionDtos().size() > 0) {
            setSecurity = true;
        }
        // Updates the stored number only; the masked text on screen still comes from
        // initLegalUserData.
        if (!Tools.isEmpty(dataBean.getPhone())) {
            mPhoneNumber = dataBean.getPhone();
        }
        // The mail row shows the address itself, and only when one is present.
        if (!Tools.isEmpty(dataBean.getEmail())) {
            email = dataBean.getEmail();
            tvLegalPersonMailBindStatus.setText(email);
        }
    }


    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/dtdream/dtuser/activity/LegalPersonInfoActivity2", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonInfoActivity2#onClick", null);

        finish();

        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The base class handles the touch first; the monitor then sees the event, and the base
        // result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);

        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {

        // Each lifecycle override below calls super first and then reports the same event to the
        // monitor.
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

/*
 * Shows a legal-person account screen. onResume checks the login state and asks
 * LegalPersonInfoController to fetch data. initLegalUserData and setSecurityLevel copy the results
 * into fields and views. The public methods taking a View read those fields to launch follow-up
 * screens with extras, so they pass whatever the last fill left there, or the defaults.
 * getSecretPhone masks part of a phone number for display and for extras. The lifecycle and touch
 * overrides report to an application-state monitor alongside the base activity.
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

@Router("LegalPersonInfoActivity")
@Instrumented
public class LegalPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private ImageView mIvUserIcon;
    private TextView tvLegalPersonName;
    private TextView tvLegalPersonMobile;
    private TextView tvLegalPersonMailBindStatus;
    private ProgressBar pbLegalPerson;
    private TextView tvLegalPersonAuthStatus;
    private TextView tvLegalAuthStatus;
    /**
     * Unmasked phone number, written by either fill method but only when the incoming value is
     * non-empty, so an earlier value survives an empty update.
     */
    private String mPhoneNumber;
    private String mOriginalPhone;
    private String iconUrl;
    private String displayName;
    private String enterpriseName;
    private String creditCode;
    private String legalRepresentative;
    /**
     * Starts at "1" so that legalRealNameAuth opens the auth-way chooser before any data has
     * arrived.
     */
    private String mAuthLevel = "1";
    private boolean mAuthProgress;//是否正在认证中
    private int legalGender;
    private String legalNation;
    private String idCode;

    private LegalPersonInfoController mLegalPersonInfoController;

    /**
     * Decides in bindMail whether the email screen verifies an existing address or starts a new
     * binding.
     */
    private boolean isBindEmail = false;
    private String email;
    /**
     * Only ever set to true in the shown code, so a later reply without security questions does
     * not clear it.
     */
    private boolean setSecurity;
    /**
     * Account security level from setSecurityLevel; 0, 1 and 2 map to low, medium and high on the
     * progress bar.
     */
    private int level;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_person_info;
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
        // Created here; onResume checks it for null before fetching.
        mLegalPersonInfoController = new LegalPersonInfoController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/LegalPersonInfoActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonInfoActivity#onResume", null);
        super.onResume();
        // A logged-out user is sent back by finishing, and no fetch is made; the data is refetched
        // on every resume so changes made in child screens show on return.
        if (Tools.isLogin()) {
            if (mLegalPersonInfoController != null) {
                mLegalPersonInfoController.fetchLegalUseInfo();
            }
        } else {
            finish();
        }
        ActivityTraceMachine.exitMethod();
    }

    public void setAvatar(View view) {
        Intent intent = new Intent(this, SetLegalAvatarActivity.class);
        intent.putExtra("icon", iconUrl);
        startActivity(intent);
    }

    public void bindPhone(View view) {
        // With no known number there is nothing to verify, so the tap is ignored.
        if (!Tools.isEmpty(mPhoneNumber)) {
            Intent intent = new Intent(this, VerifyPhoneActivity.class);
            // The verify screen gets the masked form for display and the original phone
            // separately.
            intent.putExtra("userPhone", getSecretPhone(mPhoneNumber));
            intent.putExtra("originalPhone", mOriginalPhone);
            startActivity(intent);
        }
    }

    public void legalRealNameAuth(View view) {
        App.sIsQuickAccess = false;
        // While authentication is in progress, the chooser opens whatever the level is.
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
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        // The email is passed either way; after an unbound reply from setSecurityLevel it is the
        // empty string, and before any reply it is null.
        if (isBindEmail) {
            turnToNextActivity(VerifyEmailActivity.class, bundle);
        } else {
            turnToNextActivity(GetBindMailCodeActivity.class, bundle);
        }
    }

    public void accountSecurity(View view) {
        Intent intent = new Intent(this, LegalPersonAccountSecurityActivity.class);
        // Masking is skipped for an empty or null number, because getSecretPhone needs at least
        // seven characters; the raw value is passed through instead.
        intent.putExtra("secretPhone", Tools.isEmpty(mPhoneNumber) ? mPhoneNumber : getSecretPhone(mPhoneNumber));
        intent.putExtra("phone", mPhoneNumber);
        intent.putExtra("email", email);
        intent.putExtra("setSecurity", setSecurity);
        intent.putExtra("level", level);
        startActivity(intent);
    }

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

    public void initLegalUserData(final LegalPersonalInfo legalPersonalInfo) {
        // A null result or a null data payload leaves every field and view unchanged.
        if (legalPersonalInfo == null || legalPersonalInfo.getData() == null) {
            return;
        }
        iconUrl = legalPersonalInfo.getData().getHeadpicture();
        displayName = legalPersonalInfo.getData().getLoginname();
        enterpriseName = legalPersonalInfo.getData().getEnterpriseName();
        creditCode = legalPersonalInfo.getData().getCreditCode();
        legalRepresentative = legalPersonalInfo.getData().getLegalRepresentative();
        legalGender = legalPersonalInfo.getData().getLegalGender();
        legalNation = legalPersonalInfo.getData().getLegalNation();
        idCode = legalPersonalInfo.getData().getIdnum();

        // Loads through the application context with a circle transform; the placeholder icon is
        // shown while the load is pending.
        Glide.with(App.sContext).load(iconUrl).placeholder(R.drawable.dtuser_ic_mine_icon).transform(new GlideCircleTransform(this)).into(mIvUserIcon);
        tvLegalPersonName.setText(displayName);

        // The mobile number and the original phone are updated only together, and only when the
        // mobile number is non-empty.
        if (!TextUtils.isEmpty(legalPersonalInfo.getData().getMobilephone())) {
            mPhoneNumber = legalPersonalInfo.getData().getMobilephone();
            tvLegalPersonMobile.setText(getSecretPhone(mPhoneNumber));
            mOriginalPhone = legalPersonalInfo.getData().getOriginalPhone();
        }

        if (!Tools.isEmpty(legalPersonalInfo.getData().getAuthlevel())) {
            //存用户的认证等级
            SharedPreferencesUtil.putString("auth_level", legalPersonalInfo.getData().getAuthlevel());
            // An unrecognised level string is still stored here, and the default branch shows the
            // unauthenticated label, but legalRealNameAuth then matches no branch for it.
            mAuthLevel = legalPersonalInfo.getData().getAuthlevel();
            switch (legalPersonalInfo.getData().getAuthlevel()) {
                case "1":
                    tvLegalAuthStatus.setText("未认证");
                    break;
                case "2":
                    mAuthProgress = false;
                    tvLegalAuthStatus.setText("初级认证");
                    break;
                case "3":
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

    /**
     * Replaces characters 3 to 6 with asterisks, so "12345678901" becomes "123****8901". The input
     * must have at least seven characters, or setCharAt throws StringIndexOutOfBoundsException;
     * null input would append the text "null", which has only four.
     */
    private String getSecretPhone(String phone) {
        StringBuilder secret = new StringBuilder();
        secret.append(phone);
        secret.setCharAt(3, '*');
        secret.setCharAt(4, '*');
        secret.setCharAt(5, '*');
        secret.setCharAt(6, '*');
        String secretPhone = secret.toString();
        return secretPhone;
    }

    public void setSecurityLevel(SecurityLevelInfo.DataBean dataBean) {
        // Values outside 0 to 2 leave the progress bar and label as they were.
        level = dataBean.getAccountSecurityLevel();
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

        // The presence of at least one security question marks the account as having security set,
        // which is forwarded by accountSecurity.
        if (dataBean.getSecurityQuestionDtos() != null && dataBean.getSecurityQuestionDtos().size() > 0) {
            setSecurity = true;
        }

        if (!Tools.isEmpty(dataBean.getPhone())) {
            // Only the field changes here; the masked number already on screen is not redrawn.
            mPhoneNumber = dataBean.getPhone();
        }

        if (!Tools.isEmpty(dataBean.getEmail())) {
            // A bound email is shown as-is; otherwise the email is reset to empty and the label
            // reads unbound, so the bind flow starts from scratch.
            isBindEmail = true;
            email = dataBean.getEmail();
            tvLegalPersonMailBindStatus.setText(email);
        } else {
            isBindEmail = false;
            email = "";
            tvLegalPersonMailBindStatus.setText("未绑定");
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalPersonInfoActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonInfoActivity#onClick", null);
        // Both the back icon and the text beside it are wired to this listener, so any click
        // simply closes the screen.
        finish();
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is handled by the base activity first, and its result is returned unchanged
        // after the monitor sees the event.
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

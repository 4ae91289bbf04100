/*
 * Shows a legal-person user's account-security summary and links to the screens that change it.
 * getIntentData copies the launching Intent's extras into fields. initView then turns those fields
 * into status icons, texts and a strength bar, using the views that findView looked up. The click
 * handlers later read the same fields to choose a target screen and its extras. Each lifecycle
 * override calls super first and then reports the event to ApplicationStateMonitor.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;

@Instrumented
public class LegalPersonAccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;    //标题
    /**
     * Masked phone number, taken from the "secretPhone" extra; it is the text shown on screen.
     */
    private String mSecretPhone;  //加密处理的手机号码
    /**
     * Unmasked phone number from the "phone" extra; it is only forwarded to VerifyPhoneActivity
     * and never displayed.
     */
    private String mPhoneNumber;  //原始手机号码
    private ImageView ivBack;
    private TextView tvBack;
    /**
     * getIntentData overwrites this whenever an Intent exists; bindMail uses it to choose between
     * verifying an existing email and binding a new one.
     */
    private boolean isBindEmail = false; //默认没有绑定邮箱
    private ProgressBar pbLegalPersonInfo;
    private TextView tvLegalPersonLevel;
    private String email;   //绑定的邮箱
    /**
     * Comes from the "setSecurity" extra (default false); initView turns it into the visibility of
     * ivEncryptedArrow, which setEncrypted checks later.
     */
    private boolean isSetSecurity;
    /**
     * Comes from the "level" extra (default 0); only 0, 1 and 2 change the strength bar.
     */
    private int level;
    private ImageView ivPwdStatus;
    private ImageView ivPhoneStatus;
    private TextView tvLegalPersonPhone;
    private ImageView ivEmailStatus;
    private TextView tvLegalPersonEmail;
    private ImageView ivEncryptedStatus;
    private TextView tvLegalPersonEncrypted;
    private ImageView ivEncryptedArrow;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_legal_person_account_security;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        pbLegalPersonInfo = (ProgressBar) findViewById(R.id.pb_legal_person_info);
        tvLegalPersonLevel = (TextView) findViewById(R.id.tv_legal_person_level);
        ivPwdStatus = (ImageView) findViewById(R.id.iv_pwd_status);
        ivPhoneStatus = (ImageView) findViewById(R.id.iv_phone_status);
        tvLegalPersonPhone = (TextView) findViewById(R.id.tv_legal_person_phone);
        ivEmailStatus = (ImageView) findViewById(R.id.iv_email_status);
        tvLegalPersonEmail = (TextView) findViewById(R.id.tv_legal_person_email);
        ivEncryptedStatus = (ImageView) findViewById(R.id.iv_encrypted_status);
        tvLegalPersonEncrypted = (TextView) findViewById(R.id.tv_legal_person_encrypted);
        ivEncryptedArrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("账户安全");
        // Must run before the setText calls below, because they read the fields this fills.
        getIntentData();
        // The password and phone icons are always shown as selected, whatever the Intent carried.
        ivPwdStatus.setSelected(true);
        ivPhoneStatus.setSelected(true);
        tvLegalPersonPhone.setText(mSecretPhone);
        // A null or empty email shows "未绑定" (not bound) and leaves the email icon unselected.
        tvLegalPersonEmail.setText(Tools.isEmpty(email) ? "未绑定" :email);
        ivEmailStatus.setSelected(!Tools.isEmpty(email));
        if (isSetSecurity) {
            // The arrow's visibility is also the flag setEncrypted checks, so hiding it here also
            // stops the security-question screen from opening.
            ivEncryptedArrow.setVisibility(View.INVISIBLE);
            tvLegalPersonEncrypted.setText("已设置");
            ivEncryptedStatus.setSelected(true);
        } else {
            ivEncryptedArrow.setVisibility(View.VISIBLE);
            ivEncryptedStatus.setSelected(false);
        }
        //安全进度
        if (level == 0){
            pbLegalPersonInfo.setProgress(30);
            tvLegalPersonLevel.setText("低");
        } else if (level ==1){
            pbLegalPersonInfo.setProgress(60);
            tvLegalPersonLevel.setText("中");
        } else if (level ==2){
            pbLegalPersonInfo.setProgress(90);
            tvLegalPersonLevel.setText("高");
        }

    }

    @Override
    protected void initListener() {
        // Both back controls share onClick, which only closes the screen.
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    /**
     * 获取上个vi传递的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNumber = intent.getStringExtra("phone");
            email = intent.getStringExtra("email");
            isSetSecurity = intent.getBooleanExtra("setSecurity",false);
            level = intent.getIntExtra("level",0);
            mSecretPhone = intent.getStringExtra("secretPhone");
            // This applies the same emptiness test initView uses for the email row, so the flag
            // and the display always agree.
            if (Tools.isEmpty(email)) {
                isBindEmail = false;
            } else {
                isBindEmail = true;
            }
        }
    }

    /**
     * Opens the password-change screen without any extras; the view argument is not used.
     */
    public void changePwd(View view) {
        Intent intent = new Intent(this,ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 绑定手机
     * @param view 绑定手机
     */
    public void bindPhone(View view) {
        Intent intent = new Intent(this,VerifyPhoneActivity.class);
        // Both forms of the number are forwarded: the masked one under "userPhone" and the raw one
        // under "originalPhone".
        intent.putExtra("userPhone",mSecretPhone);
        intent.putExtra("originalPhone",mPhoneNumber);
        startActivity(intent);
    }

    /**
     * 绑定邮箱
     * @param view 绑定邮箱
     */
    public void bindMail(View view) {
        Bundle bundle = new Bundle();
        // The email goes into the bundle in both branches; when nothing is bound it may be null or
        // empty.
        bundle.putString("email", email);
        if (isBindEmail) {  //已绑定，先验证邮箱
            turnToNextActivity(VerifyEmailActivity.class, bundle);
        } else {    //绑定邮箱
            turnToNextActivity(GetBindMailCodeActivity.class, bundle);
        }
    }

    /**
     * 设置密保
     * @param view 设置密保
     */
    public void setEncrypted(View view) {
        // When initView hid the arrow because security is already set, a tap here does nothing.
        if (ivEncryptedArrow.getVisibility()!= View.INVISIBLE){
            Intent intent = new Intent(this,LegalPersonEncryptedActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The monitor and trace calls wrap finish(), so every click routed here closes the
        // activity.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalPersonAccountSecurityActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonAccountSecurityActivity#onClick", null);
        finish();
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched through super first and reported afterwards, and super's result
        // is returned unchanged.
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

/*
 * Screen that collects a name and ID number, asks ZhiMaAuthController for a certification URL, and
 * sends the returned result back to the controller. The stored auth level picks the mode: level
 * "2" fills both fields from preferences and locks them, and its button calls fetchUserInfo;
 * otherwise the user types, and afterTextChanged copies the valid input into mName and mIdNumber.
 * The result arrives in onNewIntent as a data Uri whose "params" and "sign" query values are sent
 * through sendCertifyResult. They go together with mName, mIdNumber and the access token. For that
 * reason those two fields must still hold the values used for the URL request.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.ZhiMaAuth;
import com.midanor.dtdataengine.body.ZhiMaParam;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.ZhiMaAuthController;

@Instrumented
public class ZhiMaAuthActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    private ZhiMaAuthController mZhiMaAuthController;
    /**
     * Preferences key "auth_level", "" when absent; only the exact string "2" selects the locked
     * mode.
     */
    private String mType;
    /**
     * Start empty. They are then filled from preferences in level "2", from valid input in
     * afterTextChanged, or by setUserInfo, and later reused in onNewIntent.
     */
    private String mName = "";
    private String mIdNumber = "";


    /**返回*/
    private ImageView mIvBack;
    /**返回*/
    private TextView mTvBack;
    /**标题*/
    private TextView mTvTitle;
    /**姓名*/
    private EditText mEtName;
    /**证件号*/
    private EditText mEtIdNumber;
    /**认证*/
    private TextView mTvAuth;

    /**user id*/
    private String mUserId;
    private String mUserName;

    /**
     * Stores the first argument in mName and the second in mIdNumber. It then sends the same
     * certify-URL request that onClick builds for the non-"2" mode.
     */
    public void setUserInfo(String id, String name) {
        mName = id;
        mIdNumber = name;
        // An absent token is sent as "".
        String token = SharedPreferencesUtil.getString("access_token","");
        ZhiMaAuth zhiMaAuth = new ZhiMaAuth(mName,mIdNumber,1,"hnzwfw://ZhiMaAuth",token);
        mZhiMaAuthController.getCertifyUrl(zhiMaAuth);
    }

    @Override
    protected int initLayout() {
        return R.layout.dtuser_acitivity_zhima_auth;
    }

    @Override
    protected void findView() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_left);
        mTvBack = findViewById(R.id.tv_rightOfLeft);
        mEtName = findViewById(R.id.et_user_name);
        mEtIdNumber = findViewById(R.id.et_user_identity);
        mTvAuth = findViewById(R.id.tv_auth);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("确认身份信息");
        mType = SharedPreferencesUtil.getString("auth_level","");
        // Level "2": the values come from storage, so the button is enabled immediately, without
        // waiting for the watcher.
        if("2".equals(mType)){
            mName = SharedPreferencesUtil.getString("user_name","");
            mIdNumber = SharedPreferencesUtil.getString("id_number","");
            mEtIdNumber.setEnabled(false);
            mEtName.setText(mName);
            mEtIdNumber.setText(mIdNumber);
            // TYPE_NULL stops keyboard entry into both fields; the ID field is also disabled.
            mEtName.setInputType(InputType.TYPE_NULL);
            mEtIdNumber.setInputType(InputType.TYPE_NULL);
            mTvAuth.setEnabled(true);
        } else {
            // Editable mode starts with the button disabled until afterTextChanged sees a
            // non-empty name and a valid ID.
            mEtIdNumber.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtName.setInputType(InputType.TYPE_CLASS_TEXT);
            mTvAuth.setEnabled(false);
        }

        mZhiMaAuthController = new ZhiMaAuthController(this);

    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvAuth.setOnClickListener(this);
        // Both fields are watched so that an edit to either re-evaluates the button.
        mEtIdNumber.addTextChangedListener(this);
        mEtName.addTextChangedListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Intents without a data Uri are ignored. A missing query parameter yields null for params
        // or sign, which is passed on as is.
        if (uri != null) {
            String params = uri.getQueryParameter("params");
            String sign = uri.getQueryParameter("sign");
            ZhiMaParam zhiMaParam = new ZhiMaParam();
            zhiMaParam.setSign(sign);
            zhiMaParam.setParams(params);
            // Pairs the result with the name and ID number held since the URL request.
            zhiMaParam.setUsername(mName);
            zhiMaParam.setIdnum(mIdNumber);
            zhiMaParam.setToken(SharedPreferencesUtil.getString("access_token",""));
            mZhiMaAuthController.sendCertifyResult(zhiMaParam);
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/ZhiMaAuthActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/ZhiMaAuthActivity#onClick", null);
        int id = view.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.tv_auth) {
            // The locked mode fetches user info instead of building the request directly.
            if("2".equals(mType)){
                mZhiMaAuthController.fetchUserInfo();
            } else {
                String token = SharedPreferencesUtil.getString("access_token","");
                // Uses the name and ID number most recently accepted by afterTextChanged, not the
                // raw field text.
                ZhiMaAuth zhiMaAuth = new ZhiMaAuth(mName,mIdNumber,1,"hnzwfw://ZhiMaAuth",token);
                mZhiMaAuthController.getCertifyUrl(zhiMaAuth);
            }
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The button is enabled only if the trimmed name is non-empty and the trimmed ID passes
        // RegExUtil.isIdentity. For example, a filled name with an empty ID keeps it disabled.
        if(Tools.isEmpty(mEtName.getText().toString().trim())
                || !RegExUtil.isIdentity(mEtIdNumber.getText().toString().trim())){
            mTvAuth.setEnabled(false);
        } else {
            // In level "2" the stored values are kept and the field text is not copied.
            if(!"2".equals(mType)){
                mName = mEtName.getText().toString().trim();
                mIdNumber = mEtIdNumber.getText().toString().trim();
            }
            mTvAuth.setEnabled(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first and its result is returned; the agent only observes.
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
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

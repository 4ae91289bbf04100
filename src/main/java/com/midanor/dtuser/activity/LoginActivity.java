/*
 * Drives an Android login screen for two account kinds: personal (mType 2, the default) and
 * legal-entity (mType 1). On start it reads a "tokenExpired" extra and, if present, reports a
 * logout event built from stored profile preferences and shows a toast; only then does it clear
 * the stored session keys. Every click goes through onClick: switching kind resets the form via
 * chooseUserType, password login builds a UserLogin for LoginController, and the Alipay button
 * asks the controller for auth info, while the public AlipayLogin sends an auth code on. Each
 * lifecycle and touch callback is forwarded to ApplicationStateMonitor after super runs.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.QMUIStatusBarHelper;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.AlipayLogin;
import com.midanor.dtdataengine.body.UserLogin;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LoginController;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;
import java.util.Map;

@Instrumented
@Router("LoginActivity")
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView mIvBack;
    private ImageView mIvPersonLoginArrow;
    private ImageView mIvLegalLoginArrow;
    private ImageView mIvShowPassword;
    private TextView mTvPersonLogin;
    private TextView mTvLegalLogin;
    private TextView mTvLogin;
    private EditText mEtInputUserAccount;
    private EditText mEtInputUserPassword;
    private TextView mTvRegister;
    private TextView mTvForgetPassword;
    private ImageView mIvAliLogin;
    private LinearLayout mLlPersonLogin;
    private LinearLayout mLlLegalLogin;
    private LinearLayout mLlThirdLogin;
    private FrameLayout mFrParent;
    /**
     * Holds 2 for personal or 1 for legal-entity; it is sent as the login type, passed to the
     * controller, and picks which forgot-password screen opens.
     */
    private int mType = 2;//默认个人登陆方式
    /**
     * Set only when the screen opens with a non-empty "tokenExpired" extra; it makes a back press
     * open MainActivity instead of simply leaving, and that back press resets it.
     */
    private boolean isTokenExpired;//是否token过期
    private LoginController mLoginController;
    /**
     * Replaced on every generateMap call, so the initial empty map is never what gets returned.
     */
    private Map<String, Object> map = new HashMap<>();


    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_login_new;
    }

    @Override
    protected void findView() {
        mIvBack = findViewById(R.id.iv_login_back);
        mLlPersonLogin = findViewById(R.id.ll_person_login);
        mTvPersonLogin = findViewById(R.id.tv_person_login);
        mIvPersonLoginArrow = findViewById(R.id.iv_login_person_arrow);

        mLlLegalLogin = findViewById(R.id.ll_legal_login);
        mTvLegalLogin = findViewById(R.id.tv_legal_login);
        mIvLegalLoginArrow = findViewById(R.id.iv_login_legal_arrow);

        mEtInputUserAccount = findViewById(R.id.et_user_account);
        mEtInputUserPassword = findViewById(R.id.et_user_password);
        mIvShowPassword = findViewById(R.id.iv_show_password);

        mTvLogin = findViewById(R.id.tv_login);
        mTvForgetPassword = findViewById(R.id.tv_login_forget_pwd);
        mTvRegister = findViewById(R.id.tv_register);
        mLlThirdLogin = findViewById(R.id.ll_ali_quick_login);
        mIvAliLogin = findViewById(R.id.iv_ali_login);
        mFrParent = findViewById(R.id.fr_parent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        SetStatusBarLightMode(false);
        setChangeStatusBar(false);
        QMUIStatusBarHelper.translucent(this);
        // Created before getIntentValue so the controller exists for any later click; AlipayLogin
        // still checks it for null because that method is public.
        mLoginController = new LoginController(this);
        // Must run before clearData: generateMap reads auth_level, user_gender, user_nation and
        // the legal keys, which clearData removes, so the reverse order would report only the
        // default values.
        getIntentValue();
        clearData();
    }

    private void getIntentValue() {
        // Any non-empty value counts; the content of the extra is not read.
        String tokenExpired = getIntent().getStringExtra("tokenExpired");
        if (!Tools.isEmpty(tokenExpired)) {//接口请求token过期
            isTokenExpired = true;
            // Uses the previous session's preferences, which are still present at this point.
            DtStatistic.Companion.loginOut(generateMap());
            Tools.showToast("帐号已在其他设备登录!");
        }
    }


    /**
     * 清除本地数据
     */
    private void clearData() {
        // Removes the previous session's keys one by one; a key added elsewhere but missing here
        // survives the logout.
        SharedPreferencesUtil.clearData("user_id");
        SharedPreferencesUtil.clearData("user_type");
        SharedPreferencesUtil.clearData("access_token");
        SharedPreferencesUtil.clearData("user_name");
        SharedPreferencesUtil.clearData("phone");
        SharedPreferencesUtil.clearData("auth_level");
        SharedPreferencesUtil.clearData("id_original_number");
        SharedPreferencesUtil.clearData("id_number");
        SharedPreferencesUtil.clearData("refresh_token");
        SharedPreferencesUtil.clearData("legal_credit_code");
        SharedPreferencesUtil.clearData("legal_company_id");
        // Also written again when the user taps register.
        SharedPreferencesUtil.clearData("register_start_time");
        SharedPreferencesUtil.clearData("legal_nation");
        SharedPreferencesUtil.clearData("legal_gender");
        SharedPreferencesUtil.clearData("legal_type");
        SharedPreferencesUtil.clearData("user_nation");
        SharedPreferencesUtil.clearData("user_gender");
        SharedPreferencesUtil.clearData("original_login_name");
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mLlPersonLogin.setOnClickListener(this);
        mIvPersonLoginArrow.setOnClickListener(this);
        mLlLegalLogin.setOnClickListener(this);
        mIvLegalLoginArrow.setOnClickListener(this);
        // Both fields share this activity as their watcher, so the login button state is
        // re-checked after an edit in either one.
        mEtInputUserAccount.addTextChangedListener(this);
        // Only the password field gets the space filter; the account field is limited by trim
        // alone at login time.
        mEtInputUserPassword.setFilters(new InputFilter[]{Tools.getInputFilterForSpace()});
        mEtInputUserPassword.addTextChangedListener(this);
        mTvLogin.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mIvShowPassword.setOnClickListener(this);
        mIvAliLogin.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Result 0 means not logged in, the same code the back icon sets.
        setResult(0);
        if (App.sIsFromApp) {
            App.sIsFromApp = false;
        }
        // After a forced logout the previous screen may expect a session, so back goes to
        // MainActivity instead of popping the stack.
        if (isTokenExpired) {
            isTokenExpired = false;
            Routers.open(this, "router://MainActivity");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the monitor and opens a trace before branching; every branch falls
        // through to exitMethod, so the trace is closed unless a branch throws.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LoginActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LoginActivity#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.iv_login_back) {
            setResult(0);//返回0表示未登陆
            if (App.sIsFromApp) {
                App.sIsFromApp = false;
            }
            finish();
        } else if (viewId == R.id.ll_person_login || viewId == R.id.iv_login_person_arrow) {
            chooseUserType(2);
        } else if (viewId == R.id.ll_legal_login || viewId == R.id.iv_login_legal_arrow) {
            chooseUserType(1);
        } else if (viewId == R.id.iv_show_password) {
            // The selected state is flipped first and then read, so selected means the password is
            // shown as plain text.
            mIvShowPassword.setSelected(!mIvShowPassword.isSelected());
            // Example: first tap selects the icon and sets the visible-password variation; a
            // second tap returns to the masked variation.
            mEtInputUserPassword.setInputType(mIvShowPassword.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (viewId == R.id.tv_login_forget_pwd) {
            if (mType == 2) {
                turnToNextActivity(ForgetPwdActivity.class);
            } else {
                turnToNextActivity(LegalForgetPwdActivity.class);
            }
        } else if (viewId == R.id.tv_register) {
            // Saves the time the registration flow started; clearData removes this key on the next
            // visit.
            SharedPreferencesUtil.putLong("register_start_time", System.currentTimeMillis());
            turnToNextActivity(NewRegisterActivity.class);
        } else if (viewId == R.id.tv_login) {
            // Password is passed first and account second, matching login's parameter order; both
            // are trimmed of surrounding whitespace.
            login(mEtInputUserPassword.getText().toString().trim(), mEtInputUserAccount.getText().toString().trim());
        } else if (viewId == R.id.iv_ali_login) {
            mLoginController.getAlipayAuthInfo();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 正常的登陆方式
     *
     * @param password 密码
     * @param account  账号
     */
    private void login(String password, String account) {
        // Fills the request with a per-device UUID, the app-wide App.sDeviceId, the credentials
        // and the current mType; the controller also gets mType separately.
        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(this);
        UserLogin userLogin = new UserLogin();
        userLogin.setPhoneDeviceId(deviceUuidUtil.getUuid());
        userLogin.setAliDeviceId(App.sDeviceId);
        userLogin.setPassword(password);
        userLogin.setLoginname(account);
        userLogin.setType(mType);
        mLoginController.login(userLogin, mType);
    }

    /**
     * 支付宝授权登陆
     *
     * @param authCode
     */
    public void AlipayLogin(String authCode) {
        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(this);
        AlipayLogin alipayLogin = new AlipayLogin();
        alipayLogin.setPhoneDeviceId(deviceUuidUtil.getUuid());
        alipayLogin.setAliDeviceId(App.sDeviceId);
        alipayLogin.setCode(authCode);
        // The channel is fixed; mType is passed though chooseUserType shows the quick-login row
        // only when mType is 2.
        alipayLogin.setChannel("alipay");
        if (mLoginController != null) {
            mLoginController.alipayQuickLogin(alipayLogin, mType);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: account "abc" and password "   " trims to empty, so the button stays disabled
        // until both fields hold non-blank text.
        if (!Tools.isEmpty(mEtInputUserAccount.getText().toString().trim()) && !Tools.isEmpty(mEtInputUserPassword.getText().toString().trim())) {
            mTvLogin.setEnabled(true);
        } else {
            mTvLogin.setEnabled(false);
        }
    }

    /**
     * 选择用户类型
     *
     * @param userType
     */
    private void chooseUserType(int userType) {
        // Example for userType 1: the personal label dims to 0.7, its arrow turns invisible and
        // the quick-login row is removed from layout, while the legal label goes to full alpha
        // with its arrow shown.
        mType = userType;
        mTvPersonLogin.setAlpha(2 == userType ? 1f : 0.7f);
        mIvPersonLoginArrow.setVisibility(2 == userType ? View.VISIBLE : View.INVISIBLE);
        mLlThirdLogin.setVisibility(2 == userType ? View.VISIBLE : View.GONE);
        mTvLegalLogin.setAlpha(1 != userType ? 0.7f : 1f);
        mIvLegalLoginArrow.setVisibility(1 == userType ? View.VISIBLE : View.INVISIBLE);
        if (mEtInputUserAccount != null) {
            // Clearing text fires afterTextChanged, so switching kind also leaves the login button
            // disabled.
            mEtInputUserAccount.getText().clear();
            mEtInputUserAccount.setHint("手机/邮箱/用户名");
        }
        if (mEtInputUserPassword != null) {
            mEtInputUserPassword.getText().clear();
            // Resetting the input type together with the icon's selected state below keeps the
            // show-password toggle in step with the field.
            mEtInputUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (mIvShowPassword != null) {
            mIvShowPassword.setSelected(false);
        }
        // Moves focus onto the parent so neither field keeps it, then hides the keyboard only if
        // Tools.isShow reports it as shown.
        if (mFrParent != null) {
            mFrParent.setFocusable(true);
            mFrParent.setFocusableInTouchMode(true);
            mFrParent.requestFocus();
            if (Tools.isShow(this)) {
                Tools.hideInput(mFrParent);//隐藏软键盘
            }
        }
    }

    //生成map
    private Map<String, Object> generateMap() {
        SharedPreferencesUtil.getString("current_district_code", null);
        SharedPreferencesUtil.getString("user_id", "");
        // A missing user_type defaults to 2, so the personal map is used when no session was
        // stored.
        int mUserType = SharedPreferencesUtil.getInt("user_type", 2);
        if (2 == mUserType) {
            map = getPersonMap();
        } else {
            map = getLegalMap();
        }
        return map;
    }

    //获取个人的数据
    private Map<String, Object> getPersonMap() {
        // The reported type for a personal account is 1, a different code from mType's value 2.
        int type = 1;
        int authLevel = getLevel(SharedPreferencesUtil.getString("auth_level", ""));
        int gender = getSex(SharedPreferencesUtil.getString("user_gender", ""));
        String nation = SharedPreferencesUtil.getString("user_nation", "");
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("authLevel", authLevel);
        map.put("gender", gender);
        if (!Tools.isEmpty(nation)) {
            map.put("nation", nation);
        }
        return map;
    }

    //获取法人的数据
    private Map<String, Object> getLegalMap() {
        int type;
        // Auth level "1" gives type 101; otherwise type is legal_type plus 102, e.g. 0 gives 102
        // and 3 gives 105, and a missing legal_type (-1) also gives 101.
        if ("1".equals(SharedPreferencesUtil.getString("auth_level", ""))) {
            type = 101;
        } else {
            type = SharedPreferencesUtil.getInt("legal_type", -1) + 102;
        }
        int authLevel = getLevel(SharedPreferencesUtil.getString("auth_level", ""));
        // Legal gender is stored as an int and used directly, unlike the personal string that goes
        // through getSex.
        int gender = SharedPreferencesUtil.getInt("legal_gender", 0);
        String nation = SharedPreferencesUtil.getString("legal_nation", "");
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("authLevel", authLevel);
        map.put("gender", gender);
        if (!Tools.isEmpty(nation)) {
            map.put("nation", nation);
        }
        return map;
    }

    /**
     * Maps "1" to 0, "2" to 1 and "3" to 2; any other value, including empty or null, also gives
     * 0, so "1" and unknown cannot be told apart.
     */
    private int getLevel(String auLevel) {
        int level;
        if ("1".equals(auLevel)) {
            level = 0;
        } else if ("2".equals(auLevel)) {
            level = 1;
        } else if ("3".equals(auLevel)) {
            level = 2;
        } else {
            level = 0;
        }
        return level;
    }

    /**
     * 性别：
     * 男性为1，
     * 女性为2
     */
    private int getSex(String sex) {
        // Empty, null or any other value gives 0, which the personal map reports as gender.
        int index;
        if ("1".equals(sex)) {//男
            index = 1;
        } else if ("2".equals(sex)) {//女
            index = 2;
        } else {
            index = 0;
        }
        return index;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatches normally first, then reports the event; the monitor call does not change the
        // returned value.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override below calls super first and then reports the same event for this
        // activity to the monitor.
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

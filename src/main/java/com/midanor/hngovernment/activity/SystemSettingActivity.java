/*
 * Runs the system settings screen: rows for changing the password, clearing the cache, the about
 * page and logout, plus a spinner that picks a server address from a resource array. initLayout,
 * findView, initView and initListener are BaseActivity overrides, and initView writes to the views
 * that findView looked up. The cache size is measured into mCacheSize on setup, on each resume and
 * after OK in the cache dialog, and the clear-cache click reports that stored value. Logout sends
 * a statistics event built from stored profile preferences, then clears those preferences, cookies
 * and the database. Picking a new environment asks for confirmation, stores the address and
 * restarts the app.
 */
package com.midanor.hngovernment.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DataCleanUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.activity.ChangePasswordActivity;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.ExitLoginController;
import com.midanor.hngovernment.utils.RestartAPPTool;
import com.midanor.hngovernment.view.MyAlertDialog;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述   系统设置界面
 */

@Instrumented
public class SystemSettingActivity extends BaseActivity implements MyAlertDialog.OnOkClickListener{
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private RelativeLayout rlResetPassword;
    private RelativeLayout rlClearCache;
    private RelativeLayout rlAboutUs;
    private Spinner spEnvironment;
    /**
     * Server addresses from R.array.ip; spinner positions index straight into this array.
     */
    private String[] ipAddress;
    /**
     * Index of the address saved under "ip". A cancelled switch restores the spinner to it, and
     * only a confirmed switch changes it.
     */
    private int mCurrentPosition;
    /**
     * While true, the next spinner selection callback is swallowed instead of prompting. It is set
     * in initView and before a cancel revert, and cleared by that callback.
     */
    private boolean isInit;
    private TextView mTvCacheSize;
    private MyAlertDialog myAlertDialog;
    /**
     * Last measured cache size text, or "0K" if measuring threw. It is shown in mTvCacheSize and
     * reused in the clear-cache message.
     */
    private String mCacheSize;
    private int type;
    private TextView tvClearCacheContent;
    private TextView tvFinish;
    private ExitLoginController exitLoginController;
    @Override
    public int initLayout() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvClearCacheContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvFinish = (TextView) findViewById(R.id.tv_exit_login);
        rlResetPassword = (RelativeLayout) findViewById(R.id.rl_reset_password);
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        spEnvironment = (Spinner) findViewById(R.id.sp_environment);
        mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("系统设置");
        ipAddress = getResources().getStringArray(R.array.ip);
        isInit = true;
        type = SharedPreferencesUtil.getInt("user_type", 0);
        mCurrentPosition = getCurrentPosition(SharedPreferencesUtil.getString("ip", "app.service-portal.example"));
        // Setting the stored position makes the spinner deliver one onItemSelected call; isInit,
        // raised above, makes that call skip the switch dialog.
        spEnvironment.setSelection(mCurrentPosition);
        exitLoginController = new ExitLoginController(this);
        initCacheSize();
        // The password row and the logout button appear only when a user is logged in.
        if(Tools.isLogin()){
            tvFinish.setVisibility(View.VISIBLE);
            rlResetPassword.setVisibility(View.VISIBLE);
        }else{
            tvFinish.setVisibility(View.GONE);
            rlResetPassword.setVisibility(View.GONE);
        }
    }
    /**
     * Measures the cache with DataCleanUtil and shows it. Any exception falls back to "0K", so the
     * text and the clear-cache message always have a value.
     */
    private void initCacheSize(){
        try {
            mCacheSize = DataCleanUtil.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
            mCacheSize = "0K";
        }
        mTvCacheSize.setText(mCacheSize);
    }
    @Override
    protected void initListener() {
        rlResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler reports the click, opens a trace for this listener method, runs its
                // action, then closes the trace with exitMethod.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$1#onClick", null);
                turnToNextActivity(ChangePasswordActivity.class);
                UserTraceMachine.exitMethod();
            }
        });
        rlClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$2#onClick", null);
                // The cache is cleared first, then the message reports the size measured before
                // clearing. mCacheSize is refreshed only by OK in the dialog or the next resume.
                DataCleanUtil.clearAllCache(SystemSettingActivity.this);
                // When mCacheSize equals "0K", the fallback set in initCacheSize, the message
                // leaves out a size; otherwise it names the amount cleared.
                if(mCacheSize.equals("0K")){
                    showCacheAlert("已清空缓存");
                }else{
                    showCacheAlert("已清除"+ mCacheSize+"缓存");
                }
                UserTraceMachine.exitMethod();
            }
        });
        rlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$3#onClick", null);
                turnToNextActivity(AboutUsActivity.class);
                UserTraceMachine.exitMethod();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$4", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$4#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$5", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$5#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$6", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$6#onClick", null);
                // The statistics map is built before anything is cleared, because generateMap
                // reads user_type, auth_level, gender and nation keys that the lines below remove.
                DtStatistic.Companion.loginOut(generateMap());
                if(exitLoginController!=null)
                    exitLoginController.exitLogin();
                // Stored session, identity and company keys are removed one by one; a key is
                // dropped on logout only if it is listed here.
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
                SharedPreferencesUtil.clearData("register_start_time");
                SharedPreferencesUtil.clearData("legal_nation");
                SharedPreferencesUtil.clearData("legal_gender");
                SharedPreferencesUtil.clearData("legal_type");
                SharedPreferencesUtil.clearData("user_nation");
                SharedPreferencesUtil.clearData("user_gender");
                SharedPreferencesUtil.clearData("original_login_name");
                // Cookies are removed before the database reset and the route back to the main
                // screen.
                removeCookies(SystemSettingActivity.this);
                App.sInstance.setDatabase();
                Routers.open(SystemSettingActivity.this,"router://MainActivity");
                Tools.showToast("退出成功");
                UserTraceMachine.exitMethod();
            }
        });
        spEnvironment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                ClickViewStateMonitor.getInstance().onViewItemSelected(parent, view, position, id);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$7", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$7#onItemSelected", null);
                // Swallows the callback caused by a programmatic setSelection, whether initial or
                // a revert, so only user choices open the switch dialog.
                if (isInit) {
                    isInit = false;
                } else {
                    showAlert("切换环境会重启APP,清除用户登录状态", position);
                }
                UserTraceMachine.exitMethod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Linear scan for the stored address. A later duplicate overwrites an earlier match, and an
     * address not in the array yields 0, the first entry.
     */
    private int getCurrentPosition(String ipString) {
        int position = 0;
        for (int i = 0; i < ipAddress.length; i++) {
            if (ipString.equals(ipAddress[i])) {
                position = i;
            }
        }
        return position;
    }
    private void showCacheAlert(String content){
        // A new dialog is created on every call and replaces the previous reference. This activity
        // is its OK listener, and it is not cancelable, so OK is the only way to close it.
        myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.show();
        myAlertDialog.setContent(content);
        myAlertDialog.setOnOkClickListener(this);
        myAlertDialog.setCancelable(false);
    }
    private void showAlert(String alertContent, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("更换环境")
                .setMessage(alertContent)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$9", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$9#onClick", null);
                        // Saves the chosen address and drops access_token and user_id before
                        // restarting, so the restarted app has no token or user id for the new
                        // server.
                        SharedPreferencesUtil.putString("ip", ipAddress[position]);
                        SharedPreferencesUtil.clearData("access_token");
                        SharedPreferencesUtil.clearData("user_id");
                        mCurrentPosition = position;
                        RestartAPPTool.restartAPP(SystemSettingActivity.this);
                        UserTraceMachine.exitMethod();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity$8", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity$8#onClick", null);
                        // isInit is raised before setSelection so the callback from reverting to
                        // mCurrentPosition does not reopen this dialog.
                        isInit = true;
                        spEnvironment.setSelection(mCurrentPosition);
                        UserTraceMachine.exitMethod();
                    }
                }).setCancelable(false)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Monitoring and tracing start before super.onResume, and exitMethod closes the trace
        // opened here.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/SystemSettingActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/SystemSettingActivity#onResume", null);
        super.onResume();
        // Re-measuring on every resume keeps the shown size current after other screens change the
        // cache.
        initCacheSize();
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public void OnOkClickListener(View view) {
        initCacheSize();
        myAlertDialog.dismiss();
    }
    /**
     * createInstance must come before CookieSyncManager.getInstance, which throws if no instance
     * exists. All cookies and session cookies are then removed and synced to storage.
     */
    public static void removeCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }
    /**
     * Holds the last map built by generateMap; each call replaces it with a freshly built map.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, Object> generateMap() {
        SharedPreferencesUtil.getString("current_district_code", null);
        SharedPreferencesUtil.getString("user_id", "");
        // A missing user_type counts as 2, a person; any other value takes the legal-entity path.
        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        if (2 == userType) {//个人
            map = getPersonMap();
        } else {//企业
            map = getLegalMap();
        }
        return map;
    }

    /**
     * For a person, type is always 1. auth_level "1", "2" or "3" maps to 0, 1 or 2, and
     * user_gender "1" or "2" maps to 1 or 2, otherwise 0. nation is added only when non-empty.
     */
    private Map<String, Object> getPersonMap() {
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

    private Map<String, Object> getLegalMap() {
        // auth_level "1" gives type 101. Otherwise type is 102 plus legal_type, so legal_type 1
        // gives 103 and a missing legal_type (-1) also gives 101.
        int type;
        if ("1".equals(SharedPreferencesUtil.getString("auth_level", ""))) {
            type = 101;
        } else {
            type = 102 + SharedPreferencesUtil.getInt("legal_type", -1);
        }
        int authLevel = getLevel(SharedPreferencesUtil.getString("auth_level", ""));
        // legal_gender is stored as an int and sent unchanged, while the person path maps a string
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
     * "1" maps to 0, "2" to 1 and "3" to 2. Anything else, including an empty string, gives 0, the
     * same as "1".
     */
    private int getLevel(String level) {
        int authLevel = 0;
        if ("1".equals(level)) {
            authLevel = 0;
        } else if ("2".equals(level)) {
            authLevel = 1;
        } else if ("3".equals(level)) {
            authLevel = 2;
        }
        return authLevel;
    }

    /**
     * "1" maps to 1 and "2" to 2; any other value, including empty, gives 0.
     */
    private int getSex(String sex) {
        int gender = 0;
        if ("1".equals(sex)) {
            gender = 1;
        } else if ("2".equals(sex)) {
            gender = 2;
        }
        return gender;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean rtn = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return rtn;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * This and the remaining lifecycle overrides call super first, then report the matching state
     * to ApplicationStateMonitor.
     */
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

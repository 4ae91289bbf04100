/*
 * Turns a deep link's "url" query parameter into a web page, another app or a native screen, after
 * checking whether the current user may open it. initView creates a BridgeController and
 * getIntentData asks it to look up the app record for that URL. The controller answers through
 * initAppInfo or getAppInfoFailUrl, and both end in loadPage or openUrl. openUrl runs the gates in
 * a fixed order (maintenance, login, user type, auth level), then rewrites the URL and dispatches
 * it. The mApp* fields keep the looked-up record so openUrl can run again after a login result or
 * after returning from an auth screen.
 */
package com.midanor.dthybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.BaseMaintainAltertDialog;
import com.midanor.dtbase.view.LegalAuthorityAlterDialog;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AppInfo;
import com.midanor.dtdataengine.bean.BridgeAppInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dthybrid.controller.BridgeController;
import com.midanor.dthybrid.dialog.AdvancedAuthAlertDialog;
import com.midanor.dthybrid.dialog.LegalStatusAlertDialog;
import com.midanor.dthybrid.dialog.PersonStatusAlertDialog;
import com.midanor.dthybrid.dialog.PrimaryAuthAlertDialog;
import com.midanor.dtrouter.Routers;


/**
 * Listens for every gate dialog it raises; the exit callbacks finish this screen and open the main
 * screen, while the auth-confirm callbacks send the user to an auth screen and arrange a retry in
 * onResume.
 */
@Instrumented
@Router("AppBridgeActivity")
public class AppBridgeActivity extends BridgeActivity implements PrimaryAuthAlertDialog.AuthClickListener, PersonStatusAlertDialog.StatusClickListener,  LegalAuthorityAlterDialog.OnLegalAuthCancelClickListener,
        LegalAuthorityAlterDialog.OnLegalAuthOkClickListener, BaseMaintainAltertDialog.OnMaintainOkClickListener {
    /**
     * Raw deep-link URL, loaded unchanged when the lookup finds no app record or fails.
     */
    private String mPassUrl;
    private BridgeController mBridgeController;
    private String mHeaderTitle;
    /**
     * Each dialog is kept in a field so its click callback can dismiss that same instance.
     */
    private BaseMaintainAltertDialog mMaintainAlterDialog;
    private PrimaryAuthAlertDialog mPrimaryAuthAlertDialog;
    private PersonStatusAlertDialog mPersonStatusAlertDialog;
    private LegalStatusAlertDialog mLegalStatusAlertDialog;
    private LegalAuthorityAlterDialog mLegalAuthorityAlterDialog;
    private AdvancedAuthAlertDialog mAdvancedAuthAlertDialog;
    private final int REQUEST_CODE_LOGIN = 0x2cc;
    /**
     * Record fields are filled only by initAppInfo; onResume and onActivityResult pass them back
     * into openUrl, so a retry always uses the first looked-up record, even when openAppWithId
     * opened a different one.
     */
    private int mAppLevel;
    private int mAppType;
    private int mAppStatus;
    private String mAppUrl;
    private String mAppName;
    /**
     * Set when the user leaves for an auth screen; onResume clears it and reruns openUrl once.
     */
    private boolean mReopenOnResume;
    /**
     * A URL containing this prefix is treated as a banner page, and the text after "=" becomes the
     * page path.
     */
    private static final String BANNER_PAGE = "zwfw://pageexhibition?pageexhibitionid=";
    /**
     * The four path markers below each cause openUrl to append "?cityCode=" to the URL.
     */
    private static final String JY = "/uip/loginJY";
    private static final String ZX = "/uip/loginZX";
    private static final String TS = "/uip/loginTS";
    private static final String INDEX = "/uip/index";
    /**
     * INVITATION, INTEGRAL and WORK mark URLs that get a token added or are replaced by a fixed
     * page with a token.
     */
    private static final String INVITATION = "/invitationHN/#/";
    private static final String INTEGRAL = "h5/integral/";
    private static final String WORK = "workGuideHN";
    private static final String DEV_TIP = "当前版本不支持该功能，请前往市场升级版本！";
    private static final String ALI_TIP = "无法跳转到支付宝，请检查您是否安装了支付宝！";

    /**
     * Base URLs for type-3 apps and banner pages; the path and "/" + cityCode are appended to the
     * one the host check selects.
     */
    private static final String INTEGRATED_URL = "http://dev.portal.example:18080/dist/#/";
    private static final String INTEGRATED_URL_TEST = "http://203.0.113.57:8080/h5/topic/#/";
    private static final String INTEGRATED_URL_PRE = "http://app.gov-portal.example/dist/#/";
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The controller must exist before getIntentData runs, because getIntentData calls it
        // right away.
        super.initView(savedInstanceState);
        mBridgeController = new BridgeController(this);
        getIntentData();
    }

    /**
     * Starts the lookup only when the intent carries a data URI with a non-empty "url" parameter;
     * otherwise neither callback fires and nothing is loaded from here.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String rawUrl = uri.getQueryParameter("url");
                mPassUrl = rawUrl;
                if (!Tools.isEmpty(mPassUrl)) {
                    mBridgeController.getAppInfoWithUrl(mPassUrl);
                }
            }
        }
    }

    /**
     * Lookup callback: only the first record is used; a null result or an empty list falls back to
     * loading the raw URL.
     */
    public void initAppInfo(BridgeAppInfo appInfo) {
        if (appInfo == null || appInfo.getData() == null || appInfo.getData().size() == 0) {
            loadPage(mPassUrl);
        } else {
            if (appInfo.getData().size() > 0) {
                BridgeAppInfo.DataBean dataBean = appInfo.getData().get(0);
                mAppName = dataBean.getName();
                mAppUrl = dataBean.getUrl();
                mAppLevel = dataBean.getLevel();
                mAppType = dataBean.getType();
                mAppStatus = dataBean.getStatus();
                openUrl(this, mAppName, mAppUrl, mAppLevel, mAppType, mAppStatus);
            }
        }
    }

    /**
     * Lookup failure callback; shows the raw URL just as an empty result does.
     */
    public void getAppInfoFailUrl() {
        loadPage(mPassUrl);
    }

    @Override
    protected String getHeaderTitle() {
        return mHeaderTitle;
    }

    @Override
    protected String getUrl() {
        return "";
    }

    @Override
    protected void onResume() {
        // The monitor and trace calls run before super so the traced method covers the base
        // onResume.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dthybrid/AppBridgeActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dthybrid/AppBridgeActivity#onResume", null);
        super.onResume();
        // The flag is cleared before openUrl so a dialog raised by this retry does not cause
        // another retry on the next resume.
        if (!isFinishing() && mReopenOnResume) {
            mReopenOnResume = false;
            openUrl(this, mAppName, mAppUrl, mAppLevel, mAppType, mAppStatus);
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled; RESULT_OK reruns openUrl with the stored record, and
        // any other result (such as backing out of login) leaves for the main screen.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                openUrl(this, mAppName, mAppUrl, mAppLevel, mAppType, mAppStatus);
            } else {
                finish();
                Routers.open(this, "router://MainActivity");
            }
        }
    }

    private void openUrl(Context context, String name, String url, int level, int type, int status) {
        mHeaderTitle = name;
        // An empty URL loads nothing and leaves the title cleared.
        if (Tools.isEmpty(url)) {
            mHeaderTitle = null;
        } else if (4 == status) {
            mHeaderTitle = null;
            mMaintainAlterDialog = new BaseMaintainAltertDialog(this);
            mMaintainAlterDialog.setOnMaintainOkClickListener(this);
            mMaintainAlterDialog.show();
            mMaintainAlterDialog.setCancelable(false);
        } else if ((1 != level) && !Tools.isLogin()) {
            mHeaderTitle = null;
            Routers.openForResult(this, "router://LoginActivity", REQUEST_CODE_LOGIN);
        } else {
            // If no user type is stored, it defaults to 2. onAuthConfirm sends type 2 to
            // ChooseAuthWayActivity and type 1 to LegalChooseAuthWayActivity.
            String lev = SharedPreferencesUtil.getString("auth_level", "");
            int userType = SharedPreferencesUtil.getInt("user_type", 2);
            // Type-1 users are stopped for every level except 1 and 5, and level 5 stops every
            // user type except 1. For example, user type 2 opening a level-5 app gets the
            // legal-status dialog.
            if (userType == 1 && level != 5 && level != 1) {
                mPersonStatusAlertDialog = new PersonStatusAlertDialog(this);
                mPersonStatusAlertDialog.setOnPersonStatusClickListener(this);
                mPersonStatusAlertDialog.show();
                mPersonStatusAlertDialog.setCancelable(false);
                mHeaderTitle = null;
            } else if (level == 5 && userType != 1) {
                mLegalStatusAlertDialog = new LegalStatusAlertDialog(this);
                mLegalStatusAlertDialog.setOnLegalStatusClickListener(this);
                mLegalStatusAlertDialog.show();
                mLegalStatusAlertDialog.setCancelable(false);
                mHeaderTitle = null;
            } else if (level == 3 && "1".equals(lev)) {
                mPrimaryAuthAlertDialog = new PrimaryAuthAlertDialog(this);
                mPrimaryAuthAlertDialog.setOnPrimaryAuthClickListener(this);
                mPrimaryAuthAlertDialog.show();
                mPrimaryAuthAlertDialog.setCancelable(false);
                mHeaderTitle = null;
              //进行进阶权限校验
            } else if (level == 4 && ("1".equals(lev) || "2".equals(lev))) {
                mAdvancedAuthAlertDialog = new AdvancedAuthAlertDialog(this);
                mAdvancedAuthAlertDialog.setOnAdvancedAuthClickListener(this);
                mAdvancedAuthAlertDialog.show();
                mAdvancedAuthAlertDialog.setCancelable(false);
                mHeaderTitle = null;
            } else {
                // the server host is fixed at build time, so only the first branch of each host check runs
                if (type == 3) {
                    if ("app.gov-portal.example".equals("app.gov-portal.example")) {
                        url = INTEGRATED_URL_PRE + url + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                    } else if ("dev.portal.example".equals("app.gov-portal.example")) {
                        url = INTEGRATED_URL + url + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                    } else {
                        url = INTEGRATED_URL_TEST + url + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                    }
                }
                if (url.contains(BANNER_PAGE)) {
                    String[] strs = url.split("=");
                    if (strs.length > 1) {
                        if ("app.gov-portal.example".equals("app.gov-portal.example")) {
                            url = INTEGRATED_URL_PRE + strs[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                        } else if ("dev.portal.example".equals("app.gov-portal.example")) {
                            url = INTEGRATED_URL + strs[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                        } else {
                            url = INTEGRATED_URL_TEST + strs[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                        }
                    }
                }
                // Appended with "?" whether or not the URL already has a query.
                if (url.contains(TS) || url.contains(ZX) || url.contains(JY) || url.contains(INDEX)) {
                    url += "?cityCode=" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
                // The token is added only when one is stored, so logged-out users get the bare
                // URL.
                if (url.contains(INVITATION)) {
                    String access_token = SharedPreferencesUtil.getString("access_token", "");
                    String tokenStr = access_token.isEmpty() ? "" : "?token=" + access_token;
                    url = url + tokenStr;
                }

                // The whole URL is replaced by the integral page. "?token=" is added even when the
                // stored token is empty.
                if (url.contains(INTEGRAL)) {
                    String access_token = SharedPreferencesUtil.getString("access_token", "");
                    String tokenStr = "?token=" + access_token;
                    if ("app.gov-portal.example".equals("app.gov-portal.example")) {
                        url = "http://203.0.113.14/h5/integral/#/" + tokenStr;
                    } else if ("dev.portal.example".equals("app.gov-portal.example")) {
                        url = "http://203.0.113.57:8080/h5/integral/?__webview_options__=transparentTitle=auto&scrollDistance=100#/" + tokenStr;
                    } else {
                        url = "http://203.0.113.57:8080/h5/integral/?__webview_options__=transparentTitle=auto&scrollDistance=100#/" + tokenStr;
                    }
                }

                // The URL is replaced by the work-guide page, with the token added only when one
                // is stored.
                if (url.contains(WORK)) {
                    String access_token = SharedPreferencesUtil.getString("access_token", "");
                    String tokenStr = access_token.isEmpty() ? "" : "?token=" + access_token;
                    if ("app.gov-portal.example".equals("app.gov-portal.example")) {
                        url = "http://app.gov-portal.example/h5/workGuideHN/#/" + tokenStr;
                    } else if ("dev.portal.example".equals("app.gov-portal.example")) {
                        url = "http://203.0.113.57:8080/h5/workGuideHN/#/" + tokenStr;
                    } else {
                        url = "http://203.0.113.57:8080/h5/workGuideHN/#/" + tokenStr;
                    }
                }
                // The link is handed to the system; if no installed app accepts it, startActivity
                // throws, the ALI_TIP toast is shown, and this screen stays open.
                if (url.startsWith("alipays://")) {
                    try {
                        Uri u = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, u);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Tools.showToast(ALI_TIP);
                    }
                } else if (url.startsWith("hnzwfw://") || url.startsWith("hnzw://")) {
                    mHeaderTitle = null;
                    try {
                        // Routes to the legal-share screen and closes this one, but only when the
                        // context is an Activity.
                        if (url.contains("hnzw://Share/legal") && context instanceof Activity) {
                            Routers.open(context, "router://LegalSharedOurselvesActivity");
                            finish();
                        } else if (url.contains("hnzwfw://LegalCredit") && "1".equals(lev)) {
                            mLegalAuthorityAlterDialog = new LegalAuthorityAlterDialog(context);
                            mLegalAuthorityAlterDialog.setOnLegalAuthCancelClickListener(this);
                            mLegalAuthorityAlterDialog.setOnLegalAuthOkClickListener(this);
                            mLegalAuthorityAlterDialog.show();
                            mLegalAuthorityAlterDialog.setCancelable(false);
                        } else if (url.contains("hnzwfw://app")) {
                            Uri uri = Uri.parse(url);
                            if (uri != null) {
                                String appId = uri.getQueryParameter("appid");
                                openAppWithId(appId, context);
                            }
                        } else {
                            Uri u = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, u);
                            context.startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Tools.showToast(DEV_TIP);
                    }
                } else {
                    // Plain web URLs, rewritten or not, are shown in this screen's web view.
                    loadPage(url);
                }
            }
        }
    }

    /**
     * Looks up an app by id for the stored city code, applies the user-type and auth-level gates
     * again, and then calls openUrl, which also applies the maintenance and login checks. The
     * record is not saved to the mApp* fields. An empty result shows nothing.
     */
    private void openAppWithId(String proId, Context context) {
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        DataRepository.sRemoteBusinessDataRepository.getAppInfoWithAppId(proId, "2", cityCode, new IRequestCallback<AppInfo>() {
            @Override
            public void onFetchSuccess(AppInfo data) {
                // Only the first record of a non-empty list is used; its service name becomes the
                // page title.
                if (data.getData() != null && data.getData().size() > 0) {
                    String proName = data.getData().get(0).getServiceName();
                    String proUrl = data.getData().get(0).getUrl();
                    int level = data.getData().get(0).getLevel();
                    int type = data.getData().get(0).getType();
                    int status = data.getData().get(0).getStatus();
                    String lev = SharedPreferencesUtil.getString("auth_level", "");
                    int userType = SharedPreferencesUtil.getInt("user_type", 2);
                    if (userType == 1 && level != 5 && level != 1) {
                        mPersonStatusAlertDialog = new PersonStatusAlertDialog(AppBridgeActivity.this);
                        mPersonStatusAlertDialog.setOnPersonStatusClickListener(AppBridgeActivity.this);
                        mPersonStatusAlertDialog.show();
                        mPersonStatusAlertDialog.setCancelable(false);
                    } else if (level == 5 && userType != 1) {
                        mLegalStatusAlertDialog = new LegalStatusAlertDialog(AppBridgeActivity.this);
                        mLegalStatusAlertDialog.setOnLegalStatusClickListener(AppBridgeActivity.this);
                        mLegalStatusAlertDialog.show();
                        mLegalStatusAlertDialog.setCancelable(false);
                    } else if (level == 3 && "1".equals(lev)) {
                        mPrimaryAuthAlertDialog = new PrimaryAuthAlertDialog(AppBridgeActivity.this);
                        mPrimaryAuthAlertDialog.setOnPrimaryAuthClickListener(AppBridgeActivity.this);
                        mPrimaryAuthAlertDialog.show();
                        mPrimaryAuthAlertDialog.setCancelable(false);
                      //进行进阶权限校验
                    } else if (level == 4 && ("1".equals(lev) || "2".equals(lev))) {
                        mAdvancedAuthAlertDialog = new AdvancedAuthAlertDialog(AppBridgeActivity.this);
                        mAdvancedAuthAlertDialog.setOnAdvancedAuthClickListener(AppBridgeActivity.this);
                        mAdvancedAuthAlertDialog.show();
                        mAdvancedAuthAlertDialog.setCancelable(false);
                       } else {
                        openUrl(AppBridgeActivity.this, proName, proUrl, level, type, status);
                    }
                }
            }

            @Override
            public void onFetchFail(ErrorMessage msg) {
                // A failed lookup leaves for the main screen instead of showing an error.
                finish();
                Routers.open(AppBridgeActivity.this, "router://MainActivity");
            }
        });
    }

    @Override
    public void onLegalAuthOkClick(View v) {
        App.sAuthFromOtherApp = true;
        mReopenOnResume = true;
        Routers.open(this, "router://LegalChooseAuthWayActivity");
        mLegalAuthorityAlterDialog.dismiss();
    }

    @Override
    public void onLegalAuthCancelClick(View v) {
        mLegalAuthorityAlterDialog.dismiss();
        finish();
        Routers.open(this, "router://MainActivity");
    }

    @Override
    public void onStatusConfirm() {
        finish();
        Routers.open(this, "router://MainActivity");
    }

    @Override
    public void onAuthCancel() {
        finish();
        Routers.open(this, "router://MainActivity");
    }

    @Override
    public void onAuthConfirm() {
        App.sAuthFromOtherApp = true;
        mReopenOnResume = true;
        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        if (2 == userType) {
            //个人-实名认证
            Routers.open(AppBridgeActivity.this, "router://ChooseAuthWayActivity");
        } else if (1 == userType) {
            //法人-实名认证
            Routers.open(AppBridgeActivity.this, "router://LegalChooseAuthWayActivity");
        }
    }
    @Override
    public void onMaintainOkClickListener() {
        mMaintainAlterDialog.dismiss();
        finish();
        Routers.open(this, "router://MainActivity");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // The base teardown runs before the monitor is notified.
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        // The remaining lifecycle overrides follow the same pattern: base call first, then report
        // the state change to the application state monitor.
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

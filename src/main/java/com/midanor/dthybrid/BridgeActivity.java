/*
 * Hosts a hybrid web page and answers its bridge requests using values from shared preferences or
 * from other screens opened through the router. Requests that need another screen (login, city
 * choice, refresh-token login) store the page's callback in a field, start that screen with a
 * request code, and answer the page in onActivityResult when it returns. Share hooks award points
 * or record shares through the BridgeController. Touch and lifecycle overrides call the superclass
 * first and then report the same event to the application state monitor.
 */
package com.midanor.dthybrid;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dthybrid.controller.BridgeController;
import com.midanor.dthybridlib.AuthProvider;
import com.midanor.dthybridlib.activity.DtHybridActivity;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.CallbackProvider;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.ToastUtil;
import com.midanor.dtrouter.Routers;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
@Router("BridgeActivity")
public class BridgeActivity extends DtHybridActivity {
    /**
     * Each request code selects one branch of onActivityResult. LOGIN answers getUserInfo, UAA
     * answers the refresh-token flow, FETCH_TOKEN answers fetchToken, and SELECTTICY answers the
     * city picker.
     */
    private final int REQUEST_CODE_LOGIN = 10;
    private final int REQUEST_CODE_UAA = 20;
    private final int REQUEST_FETCH_TOKEN = 30;
    private final int REQUEST_CODE_SELECTTICY = 10300;
    /**
     * Pending page callback for getUserInfo and fetchToken, which share it. A second request made
     * before the login screen returns replaces the first callback, so only the latest is answered.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * Set by appendRefreshToken and answered once by refreshTokenUnexpired, refreshTokenFail, or
     * the REQUEST_CODE_UAA result.
     */
    private AuthProvider.SingleResult<String> mRefreshTokenCallBack;
    /**
     * Set by getCurrentSelectedCity(CallBackFunction) and answered in the REQUEST_CODE_SELECTTICY
     * branch.
     */
    private CallBackFunction selectCituCallBack;

    /**
     * Returned as is by getUaaSites. Arrays.asList gives a fixed-size list, so callers cannot add
     * or remove entries.
     */
    private static final List<String> HE_NAN_UAA = Arrays.asList(
            "203.0.113.10:8182/uaa/authorize",
            "203.0.113.10:8181/uaa/authorize",
            "203.0.113.11:8081/uaa/authorize",
            "203.0.113.11:8082/uaa/authorize",
            "auth1.portal.example:8081/uaa/authorize",
            "center1.portal.example:8082/uaa/authorize",
            "auth2.portal.example:8083/uaa/authorize",
            "center2.portal.example:8084/uaa/authorize",
            "portal.example:8081/uaa/authorize",
            "portal.example:8082/uaa/authorize",
            "portal.example:8083/uaa/authorize",
            "portal.example:8084/uaa/authorize",
            "auth1.dev.example",
            "user1.dev.example",
            "auth2.dev.example",
            "user2.dev.example",
            "203.0.113.12:8081/uaa/authorize",
            "203.0.113.13:8081/uaa/authorize");

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Toasts are set to the custom style, centred with zero offset, before the page is built.
        ToastUtil.setUseCustom(true);
        ToastUtil.setGravity(Gravity.CENTER);
        ToastUtil.setXOffset(0);
        ToastUtil.setYOffset(0);

        // Assigned before super.initView so the controller already exists while the superclass
        // sets up the page.
        mBridgeController = new BridgeController(this);

        super.initView(savedInstanceState);

        //沉浸式状态栏代码
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        // First child of the content frame. It is null if no layout has been set yet, which is why
        // it is checked before use.
        View parentView = contentFrameLayout.getChildAt(0);
        // setFitsSystemWindows needs API 14, so older devices skip it.
        if (parentView != null && Build.VERSION.SDK_INT >= 14) {
            parentView.setFitsSystemWindows(true);
        }

        shouldAddHeaderExtraPadding(false);
        setHeaderStyle(getResources().getColor(R.color.black),
                getResources().getDrawable(R.drawable.dthybrid_shape_header),
                getResources().getColor(R.color.black_666));
    }

    @Override
    public void getUserInfo(CallBackFunction callBackFunction) {
        // An empty stored token means nobody is logged in. In that case the login screen is opened
        // and the page is answered only when it returns. Otherwise the page gets the token, user
        // id and auth level at once.
        String token = SharedPreferencesUtil.getString("access_token", "");
        if ("".equals(token)) {
            Routers.openForResult(this, "router://LoginActivity", REQUEST_CODE_LOGIN);
            mCallBackFunction = callBackFunction;
        } else {
            callBackFunction.onCallBack(new SuccessResult(getUserInfoTuple()).toJson());
        }
    }

    private UserInfoTuple getUserInfoTuple() {
        // Any missing preference becomes an empty string in the tuple.
        return new UserInfoTuple(SharedPreferencesUtil.getString("access_token", ""),
                SharedPreferencesUtil.getString("user_id", ""),
                SharedPreferencesUtil.getString("auth_level", ""));
    }

    @Override
    protected String getHeaderTitle() {
        // The shared title is read once and then cleared, so a later page that sets no title gets
        // null instead of this page's title.
        String title = OpenUrlUtil.mTitle;
        OpenUrlUtil.mTitle = null;
        return title;
    }

    @Override
    public boolean debuggingEnabled() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra(Routers.KEY_RAW_URL).replaceAll("router://BridgeActivity\\?url=", "");
    }

    @Override
    public void fetchToken(CallBackFunction callBackFunction) {
        // If already logged in, the page is told so at once. Otherwise login opens, and the
        // REQUEST_FETCH_TOKEN branch later sends the stored access token under "token".
        if (Tools.isLogin()) {
            onCallback(callBackFunction, "已经登录", false);
        } else {
            Routers.openForResult(this, "router://LoginActivity", REQUEST_FETCH_TOKEN);
            mCallBackFunction = callBackFunction;
        }
    }

    /**
     * 统计应用使用次数，并在新的 BridgeActivity 中打开 h5 页面。
     *
     * @param url 要打开的页面地址
     */
    @Override
    protected void openLink(String url) {
        // The usage event is sent only when a name is set. Unlike mTitle, mName is not cleared
        // here.
        if (OpenUrlUtil.mName != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", OpenUrlUtil.mName);
            MobclickAgent.onEvent(this, "apply_use_times", map);
        }
        // The raw url is appended after the prefix that getUrl strips again.
        Routers.open(this, "router://BridgeActivity?url=" + url);
    }

    @Override
    protected boolean isUrlSchemeInWhiteList(String uri) {
        // Only these prefixes count as allowed. "tel" has no colon, so any scheme beginning with
        // those three letters passes.
        return uri.startsWith("alipays://") || uri.startsWith("hnzwfw://")
                || uri.startsWith("hnzw://") || uri.startsWith("tel");
    }

    @Override
    protected void openScheme(String scheme) {
        // The checks use contains and run in order, so the first matching path wins. User type 2
        // with auth level "1" or "2" goes to the matching auth screen. Any other combination does
        // nothing, and the flag is set only when a screen opens.
        if (scheme.contains("hnzwfw://hybrid/auth/person")) {
            String authLevel = SharedPreferencesUtil.getString("auth_level", "");
            int userType = SharedPreferencesUtil.getInt("user_type", -1);//1-法人用户，2-个人用户
            if (2 == userType && "1".equals(authLevel)) {
                Routers.open(this, "router://ChooseAuthWayActivity");
                App.sAuthFromHybird = true;
            } else if (2 == userType && "2".equals(authLevel)) {
                Routers.open(this, "router://ChooseAuthWayActivity2");
                App.sAuthFromHybird = true;
            }
        } else if (scheme.contains("hnzwfw://hybrid/auth/legal")) {
            String authLevel = SharedPreferencesUtil.getString("auth_level", "");
            int userType = SharedPreferencesUtil.getInt("user_type", -1);//1-法人用户，2-个人用户
            // Only legal-person users (type 1) at auth level "1" are sent on. Everyone else gets
            // no action.
            if (1 == userType && "1".equals(authLevel)) {
                Routers.open(this, "router://LegalChooseAuthWayActivity?from=BridgeActivity");
                App.sAuthFromHybird = true;
            }
        } else if (scheme.contains("hnzwfw://hybrid/service")) {
            // Each of these branches sets a static flag in App before opening MainActivity, and
            // only one flag is set per scheme.
            App.sToPeopleFragment = true;//从web中打开为我服务功能
            Routers.open(this, "router://MainActivity");
        } else if (scheme.contains("hnzwfw://hybrid/find/news")) {//新闻
            App.sToNewsFragment = true;
            Routers.open(this, "router://MainActivity");
        } else if (scheme.contains("hnzwfw://hybrid/find/subject")) {//展会
            App.sToSubjectFragment = true;
            Routers.open(this, "router://MainActivity");
        } else if (scheme.contains("hnzwfw://hybrid/address")) {//常用地址，个人
            // Only personal users (type 2) reach the address screen. The default of -1 means an
            // unknown user type is ignored.
            if (2 == SharedPreferencesUtil.getInt("user_type", -1))
                Routers.open(this, "router://ReceivingAddressActivity");
        } else {
            // Any scheme not matched above goes to the generic URL opener.
            OpenUrlUtil.openUrl(this, scheme);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes the result by request code. A cancelled or failed screen sends a failure to the
        // same callback that started the request.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                mCallBackFunction.onCallBack(new SuccessResult(getUserInfoTuple()).toJson());
            } else {
                mCallBackFunction.onCallBack(new FailResult("尚未登录").toJson());
            }
        } else if (requestCode == REQUEST_CODE_UAA) {
            if (resultCode == RESULT_OK) {
                String refreshToken = SharedPreferencesUtil.getString("refresh_token", "");
                mRefreshTokenCallBack.onSuccess(refreshToken);
            } else {
                mRefreshTokenCallBack.onFail();
            }
        } else if (requestCode == REQUEST_FETCH_TOKEN) {
            if (resultCode == RESULT_OK) {
                String accessToken = SharedPreferencesUtil.getString("access_token", "");
                Map<String, String> map = new HashMap<>();
                map.put("token", accessToken);
                onCallback(mCallBackFunction, map, true);

            } else {
                onCallback(mCallBackFunction, false);
            }
        } else if (requestCode == REQUEST_CODE_SELECTTICY) {
            if (resultCode == RESULT_OK) {
                Map<String, String> map = new HashMap<>();
                // The county wins over the city, and the fixed default is used only when both ids
                // are empty. For example, county "" with city "C1" gives cityId "C1" and the city
                // name.
                String countryId = data.getStringExtra("addressBookCountyId");
                if (!Tools.isEmpty(countryId)) {
                    map.put("cityId", countryId);
                    map.put("cityName", data.getStringExtra("addressBookCountyName"));
                } else {
                    String cityId = data.getStringExtra("addressBookCityId");
                    if (!Tools.isEmpty(cityId)) {
                        map.put("cityId", cityId);
                        map.put("cityName", data.getStringExtra("addressBookCityName"));
                    } else {
                        map.put("cityId", "419900");
                        map.put("cityName", "河南省");
                    }
                }
                selectCituCallBack.onCallBack(new SuccessResult(map).toJson());
            } else {
                // A cancelled pick is answered with a FailResult that has no message.
                selectCituCallBack.onCallBack(new FailResult().toJson());
            }
        }
    }

    @Override
    public List<String> getUaaSites() {
        return HE_NAN_UAA;
    }

    @Override
    protected Map<String, String> getCurrentSelectedCity() {

        HashMap<String, String> map = new HashMap<>();
        // When nothing is stored, the fixed default id and name are returned.
        map.put("cityId", SharedPreferencesUtil.getString("cityCode", "419900"));
        map.put("cityName", SharedPreferencesUtil.getString("locationName", "郑州市"));
        return map;
    }

    /**
     * Unlike the no-argument overload, this one asks the user to choose through SelectCityActivity
     * and answers asynchronously.
     */
    @Override
    protected void getCurrentSelectedCity(CallBackFunction callBackFunction) {
        selectCituCallBack = callBackFunction;
        Routers.openForResult(this, "router://SelectCityActivity", REQUEST_CODE_SELECTTICY);

    }

    @Override
    protected String getAppendUserAgentString() {
        String versionName = Tools.getVersionName(this);
        // Removes every "v", not just a leading one. For example, "v2.3.1" becomes "2.3.1", giving
        // "HNDTPortalWeb/2.3.1".
        String finalVersion = versionName.replace("v", "");
        return "HNDTPortalWeb/" + finalVersion;
    }

    private BridgeController mBridgeController;

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        super.onStart(share_media);

        // A missing user type defaults to 2 here, so it is treated as a personal user.
        int userType = SharedPreferencesUtil.getInt("user_type", 2);

        String url = getUrl();
        Log.d("bridge", "the url is:" + url);
        String tid = "";
        // The point type comes from the URL path. Topic pages map to "shareExhibition" and news
        // pages to "shareNewsInformation". Any other page leaves tid empty, so no points are
        // added.
        if (url.contains("h5/topic")) {
            tid = "shareExhibition";
        } else if (url.contains("h5/newsHN")) {
            tid = "shareNewsInformation";
        }
        String token = SharedPreferencesUtil.getString("access_token", "");
        if (userType == 2 && !Tools.isEmpty(token) && !Tools.isEmpty(tid)) {
            mBridgeController.addPointForReadAndShare(url, tid);
        }

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        super.onResult(share_media);

        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        String url = getUrl();
        Log.d("bridge", "the url is:" + url);
        String token = SharedPreferencesUtil.getString("access_token", "");
        // Only logged-in personal users sharing an invitation page produce a share record.
        if (userType == 2 && url.contains("/invitationHN/#/") && !Tools.isEmpty(token)) {
            mBridgeController.shareRecord();
        }

    }

    @Override
    public void appendRefreshToken(AuthProvider.SingleResult<String> callback) {
        // The callback is stored before the check starts so that any of the three refreshToken
        // methods below, or the login result, can answer it. If initView has not yet created the
        // controller, a temporary one performs the check.
        mRefreshTokenCallBack = callback;
        if (mBridgeController != null) {
            mBridgeController.checkRefreshToken();
        } else {
            BridgeController bridgeController = new BridgeController(this);
            bridgeController.checkRefreshToken();
        }
    }

    /**
     * The login screen's result returns through the REQUEST_CODE_UAA branch, which then reads the
     * newly stored refresh token.
     */
    public void refreshTokenInvalid() {
        Routers.openForResult(this, "router://LoginActivity", REQUEST_CODE_UAA);
    }

    public void refreshTokenUnexpired() {
        String refreshToken = SharedPreferencesUtil.getString("refresh_token", "");
        mRefreshTokenCallBack.onSuccess(refreshToken);
    }

    public void refreshTokenFail() {
        mRefreshTokenCallBack.onFail();
    }

    @Override
    protected boolean onJsCall(String methodName, String params, CallbackProvider provider) {
        boolean handled = false;
        // Only the toast method is handled here, and every other method goes to the superclass.
        // Gson returns null for empty or "null" params, and the page then receives a failure.
        if ("device.notification.toast".equals(methodName)) {
            ToastInfo toastInfo = (ToastInfo) GsonInstrumentation.fromJson(new Gson(), params, ToastInfo.class);
            if (toastInfo != null) {
                Tools.showToast(toastInfo.getMessage());
                provider.emitSuccessResult();
            } else {
                provider.emitFailResult();
            }
            handled = true;
        } else {
            handled = super.onJsCall(methodName, params, provider);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch event is delivered first, then reported to the monitor, and the superclass's
        // result is returned unchanged.
        boolean dispatched = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatched;
    }

    /**
     * Each lifecycle override below calls the superclass first and then reports the same stage to
     * the monitor.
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

    /**
     * This no-argument onStart is the activity lifecycle hook. It is separate from
     * onStart(SHARE_MEDIA), which handles shares.
     */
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

package com.midanor.dtbase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.midanor.dtbase.app.App;
import com.midanor.dtbase.view.BaseAuthorityAlterDialog;
import com.midanor.dtbase.view.BaseMaintainAltertDialog;
import com.midanor.dtbase.view.LegalAuthorityAlterDialog;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AppInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.statistics.DtStatistic;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class OpenUrlUtil {

    private static final String ALI_TIP = "无法跳转到支付宝，请检查您是否安装了支付宝！";
    private static final String DEV_TIP = "当前版本不支持该功能，请前往市场升级版本！";

    private static final String TS = "/uip/loginTS";
    private static final String ZX = "/uip/loginZX";
    private static final String JY = "/uip/loginJY";
    private static final String INDEX = "/uip/index";

    public static final String HNZW_URL = "hnzw://";
    public static final String ZWFW_URL = "hnzwfw://";
    public static final String ALI_URL = "alipays://";

    private static final String TITLE = "&title=";
    public static final String NAME = "name";
    /**
     * Title of the service being opened. openAppWithId sets it before calling openUrl, and it is
     * copied into preferences when login is required. It is reset to null on empty links, the
     * maintenance exit, rejected checks, the login redirect and the hnzw/hnzwfw branch.
     */
    public static String mTitle;
    private static final String LOGIN_URL = "router://LoginActivity";
    public static final String ROUTER_URL = "router://BridgeActivity?url=";
    private static final String INTEGRATED_URL_PRE = "http://app.portal.example/dist/#/";
    private static final String INTEGRATED_URL = "http://dev.example:18080/dist/#/";
    private static final String INTEGRATED_URL_TEST = "http://203.0.113.57:8080/h5/topic/#/";

    /**
     * Service name sent as the NAME attribute of the TIMES analytics event whenever a link ends at
     * the bridge route or in openSubject. Within this class only openAppWithId assigns it and
     * nothing resets it.
     */
    public static String mName;
    public static final String TIMES = "apply_use_times";

    private static final String INVITATION ="/invitationHN/#/";
    private static final String INTEGRAL="h5/integral/";
    private static final String WORK = "workGuideHN";
    /**
     * A link containing this prefix carries a page id after '='. openUrl replaces the whole link
     * with the integrated web page for that id.
     */
    private static final String BANNER_PAGE = "zwfw://pageexhibition?pageexhibitionid=";

    /**
     * 打开app
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url, int level, int type, int status, int serviceId) {

        // Counted before any check, so empty, maintenance and rejected links are recorded as well.
        appUseTimes(serviceId);
        if (Tools.isEmpty(url)) {
            mTitle = null;
            return;
        }
        else if(4==status){
            mTitle = null;
            BaseMaintainAltertDialog maintainAlterDialog = new BaseMaintainAltertDialog(context);
            maintainAlterDialog.show();
            return;
        }

        // The stored authentication level string and the user type (default 2) are what the level
        // gates below compare against.
        String lev = SharedPreferencesUtil.getString("auth_level", "");
        int userType = SharedPreferencesUtil.getInt("user_type", 2);
        // Level 1 links open without login. For any other level without a stored token, every
        // argument plus mTitle is saved under the app_* keys, and App is flagged with the context
        // before routing to login. The saved keys hold everything needed to repeat this call.
        if (level != 1) {
            if (!Tools.isLogin()) {
                //未登录
                SharedPreferencesUtil.putString("app_url", url);
                SharedPreferencesUtil.putInt("app_level", level);
                SharedPreferencesUtil.putInt("app_type", type);
                SharedPreferencesUtil.putInt("app_status", status);
                SharedPreferencesUtil.putInt("app_service_id", serviceId);
                SharedPreferencesUtil.putString("app_title", mTitle);
                App.sAppContext = context;
                App.sIsFromApp = true;
                Routers.open(context, LOGIN_URL);
                mTitle = null;
                return;
            }
        }
        // User type 1 may open only level 1 or level 5 links, and level 5 links are only for user
        // type 1. For example, userType 1 with level 3 hits the first toast, and userType 2 with
        // level 5 hits the second.
        if (userType == 1 && level != 5 && level != 1) {
            Tools.showToast("此应用不支持法人用户");
            mTitle = null;
            return;
        }
        if (level == 5 && userType != 1) {
            Tools.showToast("此应用不支持个人用户");
            mTitle = null;
            return;
        }
        // Auth level "1" is refused for level 3, and auth levels "1" or "2" are refused for level
        // 4. The dialog receives the current level string.
        if(level==3&& "1".equals(lev)){
            BaseAuthorityAlterDialog authorityAlterDialog = new BaseAuthorityAlterDialog(context,lev);
            authorityAlterDialog.show();
            mTitle = null;
            return;
        }
        if(level==4&&("1".equals(lev)||"2".equals(lev))){
            BaseAuthorityAlterDialog authorityAlterDialog = new BaseAuthorityAlterDialog(context,lev);
            authorityAlterDialog.show();
            mTitle = null;
            return;
        }
        // Type 3 treats url as a path on the integrated web page. With url "abc", the result is
        // the prefix, then "abc/", then the stored city code or its default.
        if (type == 3) {
            if ("app.portal.example".equals("app.portal.example")) {
                //正式
                url = INTEGRATED_URL_PRE + url + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
            }
            else if("dev.example".equals("app.portal.example")){
                url = INTEGRATED_URL + url + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
            }
            else {
                //测试
                url = INTEGRATED_URL_TEST + url + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
            }
        }
        // The split is on every '=', so only the text between the first and second '=' becomes the
        // page id. For example, "...pageexhibitionid=42" gives "42", and the link becomes the
        // integrated prefix + "42/" + city code. If nothing follows the '=', split drops the
        // trailing empty part, the length is 1, and the link is kept unchanged.
        if (url.contains(BANNER_PAGE)) {
            String[] pageId = url.split("=");
            if (pageId.length > 1) {
                if ("app.portal.example".equals("app.portal.example")) {
                    //正式
                    url = INTEGRATED_URL_PRE + pageId[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
                else if("dev.example".equals("app.portal.example")){
                    url = INTEGRATED_URL + pageId[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
                else {
                    //测试
                    url = INTEGRATED_URL_TEST + pageId[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
            }
        }

        // Links to these login and index paths get the city code as a query. '?' is appended
        // unconditionally, so the link is expected to carry no query yet.
        if (url.contains(TS) || url.contains(ZX) || url.contains(JY)|| url.contains(INDEX)) {
            url = url + "?cityCode=" + SharedPreferencesUtil.getString("cityCode", "419900");
        }
        /**
         * 邀请有礼地址拼接
         */
        if (url.contains(INVITATION)) {
            // The token query is added only when a token is stored. With none, the invitation link
            // is left unchanged.
            String token=SharedPreferencesUtil.getString("access_token", "");
            String str;
            if(token.isEmpty()){
                str="";
            }else{
                str="?token="+token;
            }
            url=url+str;
        }
        /**
         * 积分有礼地址拼接
         */
        if (url.contains(INTEGRAL)) {
            // Unlike the invitation case, the whole link is replaced by the points page, and
            // "?token=" is appended even when the stored token is empty.
            String token = SharedPreferencesUtil.getString("access_token", "");
            String str1 = "?token=" + token;
            if("app.portal.example".equals("app.portal.example")){
                url = "http://203.0.113.14/h5/integral/#/" + str1;
            }
            else if("dev.example".equals("app.portal.example")){
                url = "http://203.0.113.57:8080/h5/integral/?__webview_options__=transparentTitle=auto&scrollDistance=100#/" + str1;
            }
            else{
                url = "http://203.0.113.57:8080/h5/integral/?__webview_options__=transparentTitle=auto&scrollDistance=100#/" + str1;
            }

        }
        /**
         * 办事指南地址拼接
         */
        if (url.contains(WORK)) {
            // The work-guide link is also replaced outright, but the token query is added only
            // when a token exists.
            String token=SharedPreferencesUtil.getString("access_token", "");
            String str;
            if(token.isEmpty()){
                str="";
            }else{
                str="?token="+token;
            }
            if("app.portal.example".equals("app.portal.example")){
                url = "http://app.portal.example/h5/workGuideHN/#/" +str;
            }
            else if("dev.example".equals("app.portal.example")){
                url = "http://203.0.113.57:8080/h5/workGuideHN/#/" +str;
            }
            else{
                url = "http://203.0.113.57:8080/h5/workGuideHN/#/" +str;
            }
        }
        // Dispatch by scheme, in which the rewritten web links above reach the last branch. Any
        // failure to start the Alipay link, such as no installed handler, shows ALI_TIP. This
        // branch leaves mTitle as it is.
        if (url.startsWith(ALI_URL)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                Tools.showToast(ALI_TIP);
            }
        } else if (url.startsWith(ZWFW_URL) || url.startsWith(HNZW_URL)) {
            mTitle = null;
            try {
                // The legal share page is routed only when context is an Activity. Otherwise this
                // link matches none of the later checks and is fired as a plain view intent.
                if (url.contains("hnzw://Share/legal") && context instanceof Activity) {
                    Routers.open(context, "router://LegalSharedOurselvesActivity");
                } else if(url.contains("hnzwfw://LegalCredit")&&"1".equals(lev)){
                    LegalAuthorityAlterDialog legalAuthorityAlterDialog = new LegalAuthorityAlterDialog(context);
                    legalAuthorityAlterDialog.show();
                }else if(url.contains("hnzwfw://app")){
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String id =uri.getQueryParameter("appid");
                        openAppWithId(id,context);

                    }
                }else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Tools.showToast(DEV_TIP);
            }
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Tools.showToast("当前设备无法拨打电话");
            }
        } else {
            // Any other link, including every rewritten web address, is appended unencoded to the
            // bridge route. mTitle is left as it is on this path.
            if (mName != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put(NAME, mName);
                MobclickAgent.onEvent(context, TIMES, map);
            }
            Routers.open(context, ROUTER_URL + url);
        }
    }

    /**
     * 无登录打开app
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        // This overload has no usage count, status, login, user-type or level checks, no type 3
        // rewrite, no work-guide rewrite and no legal-credit dialog. The remaining steps mirror
        // the long overload, so a change to a shared step has to be made in both.
        if (Tools.isEmpty(url)) {
            mTitle = null;
            return;
        }
        if (url.contains(BANNER_PAGE)) {
            String[] pageId = url.split("=");
            if (pageId.length > 1) {
                if ("app.portal.example".equals("app.portal.example")) {
                    //正式
                    url = INTEGRATED_URL_PRE + pageId[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
                else if("dev.example".equals("app.portal.example")){
                    url = INTEGRATED_URL + pageId[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
                else {
                    //测试
                    url = INTEGRATED_URL_TEST + pageId[1] + "/" + SharedPreferencesUtil.getString("cityCode", "419900");
                }
            }
        }
        if (url.contains(TS) || url.contains(ZX) || url.contains(JY)|| url.contains(INDEX)) {
            url = url + "?cityCode=" + SharedPreferencesUtil.getString("cityCode", "419900");
        }
        /**
         * 邀请有礼地址拼接
         */
        if (url.contains(INVITATION)) {
            String token=SharedPreferencesUtil.getString("access_token", "");
            String str;
            if(token.isEmpty()){
                str="";
            }else{
                str="?token="+token;
            }
            url=url+str;
        }
        /**
         * 积分有礼地址拼接
         */
        if (url.contains(INTEGRAL)) {
            String token = SharedPreferencesUtil.getString("access_token", "");
            String str1 = "?token=" + token;
            if("app.portal.example".equals("app.portal.example")){
                url = "http://203.0.113.14/h5/integral/#/" + str1;
            }
            else if("dev.example".equals("app.portal.example")){
                url = "http://203.0.113.57:8080/h5/integral/?__webview_options__=transparentTitle=auto&scrollDistance=100#/" + str1;
            }
            else{
                url = "http://203.0.113.57:8080/h5/integral/?__webview_options__=transparentTitle=auto&scrollDistance=100#/" + str1;
            }

        }
        if (url.startsWith(ALI_URL)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                Tools.showToast(ALI_TIP);
            }
        } else if (url.startsWith(ZWFW_URL) || url.startsWith(HNZW_URL)) {
            mTitle = null;
            try {
                if (url.contains("hnzw://Share/legal") && context instanceof Activity) {
                    Routers.open(context, "router://LegalSharedOurselvesActivity");
                } else if(url.contains("hnzwfw://app")){
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String id =uri.getQueryParameter("appid");
                        openAppWithId(id,context);

                    }
                }else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Tools.showToast(DEV_TIP);
            }
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Tools.showToast("当前设备无法拨打电话");
            }
        } else {
            if (mName != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put(NAME, mName);
                MobclickAgent.onEvent(context, TIMES, map);
            }
            Routers.open(context, ROUTER_URL + url);
        }
    }

    /**
     * Looks up the service for appid, passing "2" and the stored city code as further arguments.
     * On success it uses only the first returned entry.
     */
    private static void openAppWithId(String appid,Context context) {
        DataRepository.sRemoteBusinessDataRepository.getAppInfoWithAppId(appid, "2",
                SharedPreferencesUtil.getString("cityCode", "419900"), new IRequestCallback<AppInfo>() {
            @Override
            public void onFetchSuccess(AppInfo data) {
                // An empty or missing list ends silently with no toast. The user-type and
                // auth-level gates repeat those in openUrl and reject here before mTitle and mName
                // are set. openUrl then runs them again, together with the login and status checks
                // that are not done here.
                if (data.getData() != null && data.getData().size() > 0) {
                    String url = data.getData().get(0).getUrl();
                    int level = data.getData().get(0).getLevel();
                    int type = data.getData().get(0).getType();
                    int status = data.getData().get(0).getStatus();
                    int serviceId = data.getData().get(0).getServiceId();
                    String lev = SharedPreferencesUtil.getString("auth_level", "");
                    int userType = SharedPreferencesUtil.getInt("user_type", 2);
                    if (userType == 1
                            && level != 5 && level != 1) {
                        Tools.showToast("此应用不支持法人用户");
                        return;
                    }
                    if (level == 5 && userType != 1) {
                        Tools.showToast("此应用不支持个人用户");
                        return;
                    }
                    if(level==3&& "1".equals(lev)){
                        BaseAuthorityAlterDialog authorityAlterDialog = new BaseAuthorityAlterDialog(context,lev);
                        authorityAlterDialog.show();
                        return;
                    }
                    if(level==4&&("1".equals(lev)||"2".equals(lev))){
                        BaseAuthorityAlterDialog authorityAlterDialog = new BaseAuthorityAlterDialog(context,lev);
                        authorityAlterDialog.show();
                        return;
                    }
                    // The service name becomes both the title and the analytics name. The long
                    // openUrl then runs with the fetched fields, which records another usage event
                    // for the fetched serviceId.
                    mTitle = data.getData().get(0).getServiceName();
                    mName = data.getData().get(0).getServiceName();
                    openUrl(context, url, level, type, status,  serviceId);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast("获取应用信息失败，请稍后重试");
            }
        });
    }

    /**
     * 打开专题
     */
    public static void openSubject(Context context, Long contentType, int typeId, String districtCode,String path) {
        // Builds the topic address as prefix + contentType/typeId/districtCode, followed directly
        // by path, so path must bring its own leading separator. A null contentType becomes the
        // text "null". For example, contentType 7, typeId 2 and path "/x" give prefix + "7/2/" +
        // districtCode + "/x".
        String topicUrl;
        if ("app.portal.example".equals("app.portal.example")) {
            //正式
            topicUrl = "http://203.0.113.14/h5/topic0120/#/" + contentType + "/" + typeId + "/" + districtCode+path;
        }
        else if("dev.example".equals("app.portal.example")){
            topicUrl = "http://dev.example/#/" + contentType + "/" + typeId + "/" + districtCode+path;
        }
        else {
            //测试
            topicUrl = "http://203.0.113.57:8080/h5/topic0120/#/" + contentType + "/" + typeId + "/" +districtCode+path;
        }
        // Reports the last mName, if there is one, then opens the topic page through the bridge
        // route.
        if (mName != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(NAME, mName);
            MobclickAgent.onEvent(context, TIMES, map);
        }
        Routers.open(context, ROUTER_URL + topicUrl);
    }

    /**
     * 统计应用使用次数
     */
    private static void appUseTimes(int id) {
        // Sends an app_use_times event. Logged-out users are reported as type 0 with a null
        // userId, and the service id is boxed as a long in both cases.
        HashMap<String, Object> map = new HashMap<>();
        if (!Tools.isLogin()) {
            //未登录
            map.put("type", 0);
            map.put("userId", null);
            map.put("serviceId", (long) id);
            DtStatistic.Companion.customEvent("app_use_times", map);
        }
        else {
            int userType = SharedPreferencesUtil.getInt("user_type", 2);
            String firstUserId = SharedPreferencesUtil.getString("user_id", "");
            int type;
            // Stored user type 2 maps to event type 1, and every other value maps to 100.
            if (2 == userType) {
                type = 1;
            }
            else {
                type = 100;
            }
            map.put("type", type);
            // Long.parseLong throws NumberFormatException when the stored user id is empty or not
            // numeric. Nothing here catches it, so it propagates out of openUrl before any link
            // handling.
            map.put("userId", Long.parseLong(firstUserId));
            map.put("serviceId", (long) id);
            DtStatistic.Companion.customEvent("app_use_times", map);
        }
    }
}

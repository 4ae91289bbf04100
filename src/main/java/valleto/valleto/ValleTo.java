/*
 * Collects app-usage statistics and posts them as JSON to a server whose base address is kept in
 * shared preferences. init stores identity fields and starts a thread that fetches the device IP
 * and then its region codes; a successful lookup sends the first start report. onResume and
 * onPause bracket each visible period: pause adds the elapsed seconds to saved totals and arms a
 * 30-second timer, and if the timer fires before the next resume it sends a stop report, so that
 * resume sends a new start report. Timestamps, region codes and the resume count sit in static
 * SingleTon fields, and each report is sent on its own thread.
 */
package valleto.valleto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValleTo {

    private static String mAppKey;
    private static String mVersion;
    private static String mUserName;
    private static int mUserType;
    /**
     * Set by init and cleared by killProcess; tel, screenResolution and the report builders all
     * read it, so they need init to have run.
     */
    private static Context mContext;
    /**
     * Last payload built for each report type. The start runnables copy theirs when constructed,
     * while the stop and update runnables read these fields only when their thread runs.
     */
    private static JSONObject initjson;
    private static JSONObject closejson;
    private static JSONObject initWithUserjson;
    private static JSONObject closeWithUserjson;
    private static JSONObject appUdatejson;
    /**
     * Set to true by the background timer and cleared by onResume, which then sends a fresh start
     * report.
     */
    private static boolean fromBack = false;

    /**
     * 获取当前上下文信息
     * @return Context 上下文信息
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 初始化统计
     * @param context 上下文信息
     * @param appKey 应用标识码
     * @param loginName 登录用户名
     * @param userType 用户类型
     * @param mIp 指定的统计服务器地址
     */
    public static void init(final Context context, String appKey, String loginName, int userType, String mIp) {
        // The context must be stored first, because the version lookup and every report builder
        // read mContext.
        mContext = context;
        // 初始化sharedpreferences
        SharedPreferencesUtil2.init(mContext, "midanor_preference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // A null address keeps whichever server address was saved under the URL key earlier.
        if (null != mIp) {
            SharedPreferencesUtil2.getInstance().putString(GlobalConstant.URL, mIp);
        }
        // 获取版本号
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // If the package lookup fails, mVersion keeps its previous value, which is null on a
            // first call.
            mVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // 保存应用标识码、登录名、用户类型
        mAppKey = appKey;
        mUserName = loginName;
        mUserType = userType;
        // 获取初始化时间
        SingleTon.initBackTime = new Date();
        // The user copy of the start time is set only when a login name was given.
        if (!TextUtils.isEmpty(mUserName)) {
            SingleTon.initBackUserTime = SingleTon.initBackTime;
        }
        // 获取IP地址
        new Thread(new getIpRunnable()).start();
        // app被杀死后，再次启动时，统计一下
        long lastRunTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_TIME, 0);
        // A nonzero saved total means onPause added seconds that close never reported, for example
        // after killProcess; close(1) sends them and zeroes both counters.
        if(0 != lastRunTime) {
            close(1);
        }
    }

    // 切换用户登录
    public static void userLogin(String username, int userType) {
        mUserName = username;
        mUserType = userType;
        // Operation type 3 marks a start report sent because of a login.
        InitDataWithUser(mUserName, mUserType, 3);
    }

    // 退出登录
    public static void userOutLogin() {
        // The logout report goes out first because DestroyDataWithUser reads mUserName and
        // mUserType, which are cleared below; it carries runTime 0 and operation type 4.
        DestroyDataWithUser(0, SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_USER_TIME, 0), 4);
        // Zeroing the user total keeps a later close from reporting the same seconds again.
        SharedPreferencesUtil2.getInstance().putLong(GlobalConstant.RUN_USER_TIME, 0);
        mUserName = "";
        mUserType = 0;
        // With the user timestamps null, onPause stops adding to the user total until the next
        // login and resume.
        SingleTon.startUserTime = null;
        SingleTon.stopUserTime = null;
    }

    /**
     * 统计UI跳转
     * @param context 上下文信息
     */
    public static void onResume(Context context) {
        // Counts every resume and is sent as viewPageNum in stop reports; nothing in this class
        // resets it.
        SingleTon.viewPagerNum += 1;
        // 获取跳转时间
        SingleTon.startTime = new Date();
        if (!TextUtils.isEmpty(mUserName)) {
            SingleTon.startUserTime = SingleTon.startTime;
        }
        // 移除定时器
        if(stopAppHandler != null) {
            // Cancels a pending background timer, so a return within 30 seconds of onPause sends
            // neither a stop nor a start report.
            stopAppHandler.removeCallbacksAndMessages(null);
        }
        // 获取初始化时间
        SingleTon.initBackTime = new Date();
        // initBackTime restarts on every resume.
        if(!TextUtils.isEmpty(mUserName)) {
            SingleTon.initBackUserTime = SingleTon.initBackTime;
        }
        // 回到前台时
        if(fromBack) {
            if (!TextUtils.isEmpty(mUserName)) {
                InitDataWithUser(mUserName, mUserType, 1);
            } else {
                InitDataWithOutUser();
            }
            fromBack = false;
        }
    }

    /**
     * 退出UI,进入background
     * @param context 上下文信息
     */
    public static void onPause(Context context) {
        // 获取结束时间
        SingleTon.stopTime = new Date();
        if (!TextUtils.isEmpty(mUserName)) {
            SingleTon.stopUserTime = SingleTon.stopTime;
        }
        // Seconds are truncated: a start at 10:00:00.000 and a pause at 10:01:05.900 give 65900 ms
        // / 1000 = 65, which is added to the saved total.
        if (SingleTon.stopTime != null && SingleTon.startTime != null) {
            long runTime = (SingleTon.stopTime.getTime() - SingleTon.startTime.getTime()) / 1000;
            // 保存当前跳转到后台的时长
            if (SharedPreferencesUtil2.getInstance() != null) {
                long lasTRunTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_TIME, 0);
                SharedPreferencesUtil2.getInstance().putLong(GlobalConstant.RUN_TIME, lasTRunTime + runTime);
            }
        }
        // User time accumulates only after startUserTime has been set by a resume or user start
        // report while logged in.
        if (SingleTon.stopUserTime != null && SingleTon.startUserTime != null) {
            long runUserTime = (SingleTon.stopUserTime.getTime() - SingleTon.startUserTime.getTime()) / 1000;
            if (SharedPreferencesUtil2.getInstance() != null) {
                long lastUserRunTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_USER_TIME, 0);
                // 保存当前跳转到后台的时长
                SharedPreferencesUtil2.getInstance().putLong(GlobalConstant.RUN_USER_TIME, lastUserRunTime + runUserTime);
            }
        }
        // If no onResume cancels this within 30 seconds, the runnable below sends a stop report.
        stopAppHandler.postDelayed(runnable, 30 * 1000);                     //设置延迟时间，此处是30秒
    }

    // 定时器
    static final Handler stopAppHandler = new Handler();
    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The close timestamps let close(2) include the saved totals; without them it would
            // report zero.
            SingleTon.closeBackTime = new Date();
            if (!TextUtils.isEmpty(mUserName)) {
                SingleTon.closeBackUserTime = SingleTon.closeBackTime;
            }
            // Set before the report so the next onResume sends a start report.
            fromBack = true;
            close(2);
            // Drops any other pending posts of this runnable, so one background period produces
            // one stop report.
            stopAppHandler.removeCallbacks(this);
        }
    };

    /**
     * sourceType 1 reports the totals saved by an earlier run; any other value reports the totals
     * saved during this session. Both saved counters are zeroed afterwards, so the same time
     * is not reported twice.
     */
    public static void close(int sourceType) {
        // Both totals default to 0, and they stay 0 when the timestamp checks below fail.
        long runTime = 0;
        long runUserTime = 0;
        // 表示app异常停止后，统计上次运行的时间
        if (1 == sourceType) {
            runTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_TIME, 0);
            runUserTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_USER_TIME, 0);
        } else {
            // For other types, a total is reported only when both its close and init timestamps
            // exist; if closeBackTime is null, runTime is sent as 0.
            if (SingleTon.closeBackTime != null && SingleTon.initBackTime != null) {
                runTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_TIME, 0);
            }
            if (SingleTon.closeBackUserTime != null && SingleTon.initBackUserTime != null) {
                runUserTime = SharedPreferencesUtil2.getInstance().getLong(GlobalConstant.RUN_USER_TIME, 0);
            }
        }
        // A logged-in user gets the combined report with operation type 2; otherwise only the app
        // total is sent.
        if (!TextUtils.isEmpty(mUserName)) {
            DestroyDataWithUser(runTime, runUserTime, 2);
        } else {
            DestroyData(runTime);
        }
        // Counters are zeroed right after the report thread starts, whether or not the request
        // later succeeds.
        SharedPreferencesUtil2.getInstance().putLong(GlobalConstant.RUN_TIME, 0);
        SharedPreferencesUtil2.getInstance().putLong(GlobalConstant.RUN_USER_TIME, 0);
    }

    // 关闭应用
    public static void killProcess(Context context) {
        // Uses the passed context only when init never ran or an earlier killProcess cleared it.
        if (mContext == null) {
            mContext = context;
        }
        // Adds the current visible period to the saved totals; the timer that onPause arms is
        // cancelled just below, so no stop report is sent now and the next init reports the total
        // with close(1).
        onPause(context);

        if(stopAppHandler != null) {
            stopAppHandler.removeCallbacksAndMessages(null);
        }
        // After this, report builders need a fresh init before they can reach a context.
        mContext = null;
    }

    /**
     * 根据当前的IP获取地址编码
     */
    public static void getIp() {
        try {
            // Runs on the IP thread, after SingleTon.ip has been filled from the server response.
            String response = HttpURLConnectionUtils.getJsonByInternet(GlobalConstant.GET_CITY_CODE + "?ip=" + SingleTon.ip);
            if (!TextUtils.isEmpty(response)) {
                JSONObject responseJson = new JSONObject(response);
                // getJSONObject throws JSONException when "data" is missing or not an object, and
                // the catch below swallows it, so no start report is sent in that case.
                if (responseJson.getJSONObject("data") != null) {
                    JSONObject jsonObject = responseJson.getJSONObject("data");
                    if (jsonObject == null) {
                        return;
                    }
                    // getString also throws when a key is missing, which skips the region update
                    // and the start report.
                    String provinceId = jsonObject.getString("region_id");
                    String cityId = jsonObject.getString("city_id");
                    String districtId = jsonObject.getString("county_id");

                    SingleTon.provinceId = provinceId;
                    SingleTon.cityId = cityId;
                    SingleTon.districtId = districtId;
                }
                // IP获取成功时，才开始统计
                startStatistics();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始统计
     */
    public static void startStatistics() {
        if (!TextUtils.isEmpty(mUserName)) {
            // Operation type 1 marks an ordinary start report for a logged-in user.
            InitDataWithUser(mUserName, mUserType, 1);
        } else {
            InitDataWithOutUser();
        }
    }

    public static void InitDataWithOutUser() {
        // 获取起始时间
        SingleTon.startTime = new Date();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appKey", mAppKey);
        dataMap.put("deviceKey", tel());
        dataMap.put("version", mVersion);
        // A null channel, for example when mContext is null, is replaced by a fixed default name.
        if (getChannelName(mContext) != null) {
            dataMap.put("channel", getChannelName(mContext));
        } else {
            dataMap.put("channel", "midanor");
        }
        dataMap.put("machine", android.os.Build.MODEL);
        // getConnectedType may return null or an empty string, and that value is stored as is.
        dataMap.put("network", getConnectedType(mContext));
        dataMap.put("countryId", "86");
        dataMap.put("provinceId", SingleTon.provinceId);
        dataMap.put("cityId", SingleTon.cityId);
        dataMap.put("districtId", SingleTon.districtId);
        dataMap.put("operator", android.os.Build.MANUFACTURER);
        dataMap.put("operatingSystem", android.os.Build.VERSION.RELEASE);
        dataMap.put("resolution", screenResolution(mContext));
        dataMap.put("userType", "0");
        dataMap.put("username", "");
        dataMap.put("operationType", "1");
        // Building the payload and constructing the runnable under one lock means each thread
        // copies the payload built in the same block, even if another start report is built at the
        // same time.
        synchronized (ValleTo.class) {
            initjson = new JSONObject(dataMap);
            new Thread(new appStartRunnable()).start();
        }
    }

    /**
     * operationType is 1 for a normal or foreground start and 3 for a login.
     */
    private static void InitDataWithUser(String userName, int userType, int operationType) {
        // 获取起始时间
        SingleTon.startUserTime = new Date();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appKey", mAppKey);
        dataMap.put("deviceKey", tel());
        dataMap.put("version", mVersion);
        if (getChannelName(mContext) != null) {
            dataMap.put("channel", getChannelName(mContext));
        } else {
            dataMap.put("channel", "midanor");
        }
        dataMap.put("machine", android.os.Build.MODEL);
        dataMap.put("network", getConnectedType(mContext));
        dataMap.put("countryId", "86");
        dataMap.put("provinceId", SingleTon.provinceId);
        dataMap.put("cityId", SingleTon.cityId);
        dataMap.put("districtId", SingleTon.districtId);
        dataMap.put("operator", android.os.Build.MANUFACTURER);
        dataMap.put("operatingSystem", android.os.Build.VERSION.RELEASE);
        dataMap.put("resolution", screenResolution(mContext));
        // Type and name come from the parameters here, while the stop report reads the fields
        // instead.
        dataMap.put("userType", String.valueOf(userType));
        dataMap.put("username", userName);
        dataMap.put("operationType", String.valueOf(operationType));
        synchronized (ValleTo.class) {
            initWithUserjson = new JSONObject(dataMap);
            new Thread(new appStartWithUserRunnable()).start();
        }
    }

    /**
     * Stop report without a user; userRuntime is fixed at "0" and operation type at "2".
     */
    private static void DestroyData(long runTime) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appKey", mAppKey);
        dataMap.put("deviceKey", tel());
        dataMap.put("version", mVersion);
        if (getChannelName(mContext) != null) {
            dataMap.put("channel", getChannelName(mContext));
        } else {
            dataMap.put("channel", "midanor");
        }
        dataMap.put("machine", android.os.Build.MODEL);
        dataMap.put("network", getConnectedType(mContext));
        dataMap.put("countryId", "86");
        dataMap.put("provinceId", SingleTon.provinceId);
        dataMap.put("cityId", SingleTon.cityId);
        dataMap.put("districtId", SingleTon.districtId);
        dataMap.put("runTime", String.valueOf(runTime));
        dataMap.put("operator", android.os.Build.MANUFACTURER);
        // The resume count since this class was loaded, not since the last report.
        dataMap.put("viewPageNum", String.valueOf(SingleTon.viewPagerNum));
        dataMap.put("operatingSystem", android.os.Build.VERSION.RELEASE);
        dataMap.put("resolution", screenResolution(mContext));
        dataMap.put("userType", "0");
        dataMap.put("username", "");
        dataMap.put("userRuntime", "0");
        dataMap.put("operationType", "2");
        // appStopRunnable reads closejson only when its thread runs, so a newer stop report built
        // first would change what it sends.
        closejson = new JSONObject(dataMap);
        new Thread(new appStopRunnable()).start();
    }

    /**
     * operationType is 2 for a background or startup close and 4 for a logout; user type and name
     * come from the fields.
     */
    private static void DestroyDataWithUser(long runTime, long runUserTime, int operationType) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appKey", mAppKey);
        dataMap.put("deviceKey", tel());
        dataMap.put("version", mVersion);
        if (getChannelName(mContext) != null) {
            dataMap.put("channel", getChannelName(mContext));
        } else {
            dataMap.put("channel", "midanor");
        }
        dataMap.put("machine", android.os.Build.MODEL);
        dataMap.put("network", getConnectedType(mContext));
        dataMap.put("countryId", "86");
        dataMap.put("provinceId", SingleTon.provinceId);
        dataMap.put("cityId", SingleTon.cityId);
        dataMap.put("districtId", SingleTon.districtId);
        dataMap.put("runTime", String.valueOf(runTime));
        dataMap.put("operator", android.os.Build.MANUFACTURER);
        dataMap.put("viewPageNum", String.valueOf(SingleTon.viewPagerNum));
        dataMap.put("operatingSystem", android.os.Build.VERSION.RELEASE);
        dataMap.put("resolution", screenResolution(mContext));
        dataMap.put("userType", String.valueOf(mUserType));
        dataMap.put("username", mUserName);
        dataMap.put("userRuntime", String.valueOf(runUserTime));
        dataMap.put("operationType", String.valueOf(operationType));
        // Read by appStopWithUserRunnable when its thread runs, not when it is constructed.
        closeWithUserjson = new JSONObject(dataMap);
        new Thread(new appStopWithUserRunnable()).start();
    }

    private static void versionUpdate() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appKey", mAppKey);
        dataMap.put("deviceKey", tel());
        dataMap.put("version", mVersion);
        // The previous version and channel come from preferences and default to empty strings.
        dataMap.put("oldVersion", SharedPreferencesUtil2.getInstance().getString(GlobalConstant.OLD_VERSION, ""));
        if (getChannelName(mContext) != null) {
            dataMap.put("channel", getChannelName(mContext));
        } else {
            dataMap.put("channel", "midanor");
        }
        dataMap.put("oldChannel", SharedPreferencesUtil2.getInstance().getString(GlobalConstant.OLD_CHANNEL, ""));
        appUdatejson = new JSONObject(dataMap);
        new Thread(new appUpdateRunnable()).start();
    }

    @SuppressLint("MissingPermission")
    public static String tel() {
        // mContext must be set, or this line throws.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        try {
            // Without the phone-state permission the call throws SecurityException, and the device
            // key becomes an empty string.
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Returns null when ctx is null, the app has no meta-data, or the channel key is absent.
     * Callers then send "midanor".
     */
    public static String getChannelName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Reads the channel from the application's manifest meta-data.
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 获取网络连接类型 WIFI,WAP,NET
     */
    public static String getConnectedType(Context context) {
        // A null context or no available network gives null.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                String net = "";
                // Only wifi and the two numeric types get names; any other type, such as mobile
                // (type 0), yields an empty string.
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    net = "wifi";
                } else if (mNetworkInfo.getType() == 2) {
                    net = "wap";
                } else if (mNetworkInfo.getType() == 3) {
                    net = "net";
                }
                return net;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static String screenResolution(Context context) {
        // Reads the metrics of the current orientation, so the result can change when the device
        // rotates.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return "";
        }
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;

        // Height comes first: a 1080 by 1920 portrait display gives "1920*1080".
        return screenHeight + "*" + screenWidth;
    }

    /**
     * 获取IP线程
     */
    static class getIpRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Joins the saved base address with the IP path; with nothing saved, the base is
                // an empty string.
                String response = HttpURLConnectionUtils.getJsonByInternet(SharedPreferencesUtil2.getInstance().getString(GlobalConstant.URL, "") + GlobalConstant.GET_IP);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject responseJson = new JSONObject(response);
                    // The server's "data" string becomes the IP that the region lookup sends.
                    SingleTon.ip = responseJson.getString("data");
                    // 获取地址编码
                    getIp();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * app启动线程
     */
    static class appStartRunnable implements Runnable {
        /**
         * initjson must already be set when this runnable is constructed, or toString throws here.
         */
        private final String payload = initjson.toString();
        @Override
        public void run() {
            // initjson is read when the runnable is created, not when the thread runs.
            HttpURLConnectionUtils.postDownloadJson(SharedPreferencesUtil2.getInstance().getString(GlobalConstant.URL, "") + GlobalConstant.APP_START, payload);
        }
    }

    /**
     * app退出线程
     */
    static class appStopRunnable implements Runnable {
        @Override
        public void run() {
            // Posts whatever closejson holds when the thread runs.
            HttpURLConnectionUtils.postDownloadJson(SharedPreferencesUtil2.getInstance().getString(GlobalConstant.URL, "") + GlobalConstant.APP_STOP, closejson.toString());
        }
    }

    /**
     * app启动线程
     */
    static class appStartWithUserRunnable implements Runnable {
        /**
         * Constructed inside InitDataWithUser's synchronized block, so this copy matches the
         * payload just built.
         */
        private final String payload = initWithUserjson.toString();
        @Override
        public void run() {
            HttpURLConnectionUtils.postDownloadJson(SharedPreferencesUtil2.getInstance().getString(GlobalConstant.URL, "") + GlobalConstant.APP_START, payload);
        }
    }

    /**
     * app退出线程
     */
    static class appStopWithUserRunnable implements Runnable {
        @Override
        public void run() {
            // Posts whatever closeWithUserjson holds when the thread runs.
            HttpURLConnectionUtils.postDownloadJson(SharedPreferencesUtil2.getInstance().getString(GlobalConstant.URL, "") + GlobalConstant.APP_STOP, closeWithUserjson.toString());
        }
    }

    /**
     * app版本更新线程
     */
    static class appUpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Sends the version update payload to the upgrade path on the saved server address.
            HttpURLConnectionUtils.postDownloadJson(SharedPreferencesUtil2.getInstance().getString(GlobalConstant.URL, "") + GlobalConstant.APP_VERSION_UPDATE, appUdatejson.toString());
        }
    }
}

/*
 * Bridge handlers that deal with other installed apps. checkInstalledApps reads {"apps": [...]},
 * compares each entry case-insensitively with installed package names, and replies with a success
 * result holding {"installed": [...]}. launchApp reads "app" and an optional "activity", builds an
 * intent from either the package's launch entry or an explicit component, and starts it. It
 * replies with {"result": true or false}. Malformed payloads get a FailResult.
 */
package com.midanor.dthybridlib.device;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class Launcher {

    private Context mContext;
    private BridgeWebView mBridgeWebView;
    private CallBackFunction mCallBackFunction;

    public Launcher(BridgeWebView webView, Context context) {
        mBridgeWebView = webView;
        mContext = context;
    }

    /**
     * 判断用户设备是否安装指定 app，模糊判定，不区分大小写，不能校验渠道的准确性
     *
     * @param data apps - 包名数组
     * @return 回调信息 @link({HybridProtocol#checkInstalledApps} ) }
     */
    public void checkInstalledApps(String data, CallBackFunction function) {
        try {
            List<String> installedApps = new ArrayList<>();
            // Bad JSON or a missing "apps" key throws here or in getJSONArray, and the catch below
            // turns that into a FailResult.
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            JSONArray jsonArray = jsonObject.getJSONArray("apps");
            List<String> appsToCheck = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                appsToCheck.add(jsonArray.getString(i));
            }
            List<PackageInfo> apps = mContext.getPackageManager().getInstalledPackages(0);
            // Each requested name is added at most once, spelled as requested rather than as
            // installed: asking for ["COM.EXAMPLE.APP"] while com.example.app is installed yields
            // installed ["COM.EXAMPLE.APP"]; a name repeated in the request is repeated in the
            // reply.
            for (String check : appsToCheck) {
                for (PackageInfo app : apps) {
                    if (app.packageName.equalsIgnoreCase(check)) {
                        installedApps.add(check);
                        break;
                    }
                }
            }
            HashMap<String, List<String>> map = new HashMap<>();
            map.put("installed", installedApps);
            function.onCallBack(new SuccessResult(map).toJson());
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 启动指定的 app
     */
    public void launchApp(String data, CallBackFunction function) {
        HashMap<String, Boolean> map = new HashMap<>();
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String app = jsonObject.getString("app");
            String activity = jsonObject.optString("activity", "");

            Intent intent;
            if (TextUtils.isEmpty(activity)) {
                intent = mContext.getPackageManager().getLaunchIntentForPackage(app);
                // A null launch intent means no such package or no launcher entry; throwing
                // NameNotFoundException routes this to the result:false reply instead of a
                // FailResult.
                if (intent == null) {
                    throw new PackageManager.NameNotFoundException();
                }
            } else {
                // A leading dot is relative to the package: app "com.example.app" with activity
                // ".Main" becomes "com.example.app.Main".
                if (activity.startsWith(".")) {
                    activity = app + activity;
                }
                intent = new Intent();
                ComponentName componentName = new ComponentName(app, activity);
                intent.setComponent(componentName);
            }
            mContext.startActivity(intent);
            map.put("result", true);
            function.onCallBack(new SuccessResult(map).toJson());
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            map.put("result", false);
            function.onCallBack(new SuccessResult(map).toJson());
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }
}

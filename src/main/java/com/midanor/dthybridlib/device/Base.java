/*
 * Answers two bridge calls with device facts. getUUID reports the telephony device id, and
 * getInterface reports the SSID and BSSID of an active Wi-Fi connection. Each call stores its
 * callback in mCallBackFunction, wraps the values in a ResultCallBack success JSON, and answers
 * before returning. If building the JSON throws, it answers with a failure instead.
 */
package com.midanor.dthybridlib.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Base {
    private BridgeWebView mBridgeWebView;
    private Context mContext;
    private CallBackFunction mCallBackFunction;
    /**
     * Holds the device id from the most recent getUUID call.
     */
    private String UUID;

    public Base(BridgeWebView webView, Context context) {
        this.mBridgeWebView = webView;
        this.mContext = context;
    }

    public void getUUID(String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission. A null id leaves the "uuid" key out,
        // because org.json's put with a null value removes the mapping.
        UUID = tm.getDeviceId();

        JSONObject jsonObject = new JSONObject();
        String result = null;
        try {
            jsonObject.put("uuid", UUID);
            result = new ResultCallBack().onSuccessResult(jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
            result = new ResultCallBack().onFailResult("失败");
        }
        mCallBackFunction.onCallBack(result);


    }

    public void getInterface(String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;
        // These stay empty when the active network is not Wi-Fi or there is none. On mobile data,
        // for example, the result is {"ssid":"","bssid":""}.
        String ssid = "";
        String  bssid = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
             bssid = wifiInfo.getBSSID();
            // Android may return the SSID wrapped in double quotes.
            ssid = wifiInfo.getSSID();

        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid",ssid);
            jsonObject.put("bssid",bssid);
            String result = new ResultCallBack().onSuccessResult(jsonObject);
            mCallBackFunction.onCallBack(result);
        } catch (JSONException e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("失败");
            mCallBackFunction.onCallBack(result);
        }
    }
}

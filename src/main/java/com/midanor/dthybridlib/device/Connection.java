/*
 * Reports the device's current network kind to the web page. It reads the active NetworkInfo from
 * the connectivity service and maps it to a label: "none", "wifi", "2G", "3G", "4G" or the raw
 * mobile subtype name. It then wraps {"result": label} in a success string from ResultCallBack and
 * passes it to the bridge callback. The data argument is not read, and a JSON error while building
 * the object sends a fail result instead.
 */
package com.midanor.dthybridlib.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

/**
 * 网络连接信息
 */
public class Connection {

    private Context mContext;
    private BridgeWebView mBridgeWebView;
    /**
     * Callback of the latest getNetworkType call; the reply is sent through this field, so it is
     * assigned first.
     */
    private CallBackFunction mCallBackFunction;

    public Connection(BridgeWebView bridgeWebView, Context context) {
        mBridgeWebView = bridgeWebView;
        mContext = context;
    }

    /**
     * 获取当前网络状态，警告: 在 Android 上不能区分2.5G/3G；
     *
     * @param data 无
     * @return 回调信息 @link({HybridProtocol#getNetWorkType} ) }
     */
    public void getNetworkType(String data, CallBackFunction function) {
        mCallBackFunction = function;
        System.out.println("getNetworkType被调用了");
        // Starts as "none"; a null or unavailable network keeps it, and so does an available
        // network whose type is neither Wi-Fi nor mobile, since only those two branches change the
        // label.
        String netWorkTypeName = "none";
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkTypeName = "wifi";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name is read up front because the default branch falls back to it
                // when the numeric subtype is not one of the listed constants.
                String subtypeName = activeNetworkInfo.getSubtypeName();
                // Numeric subtypes are grouped by generation through case fall-through, so moving
                // a constant into a group needs only a new case line above that group's
                // assignment.
                switch (activeNetworkInfo.getSubtype()) {
                    case NETWORK_TYPE_1xRTT: // 2G
                    case NETWORK_TYPE_CDMA: // 2G 电信 cdma
                    case NETWORK_TYPE_EDGE: // 2G 移动和联通 2.75G EDGE
                    case NETWORK_TYPE_IDEN:// 2G iDen 是对讲机的网络
                    case NETWORK_TYPE_GPRS: // 2G 移动和联通 2.5G GPRS
                        netWorkTypeName = "2G";
                        break;
                    case NETWORK_TYPE_EVDO_0: // 3G (EVDO 全程 ev-do.Rev.0)
                    case NETWORK_TYPE_EVDO_A: // 3G (EVDO 过度产品 ev-do.Rev.A)
                    case NETWORK_TYPE_UMTS: // 3G WCDMA 联通3G
                    case NETWORK_TYPE_HSDPA: // 3G HSDPA 联通3G
                    case NETWORK_TYPE_HSPA: // 3G HSPA 联通3G
                    case NETWORK_TYPE_HSUPA: // 3G  HSUPA 联通3G
                    case NETWORK_TYPE_EHRPD: // 3G (CDMA 2G 到 3G 的升级产品)
                    case NETWORK_TYPE_EVDO_B: // 3G (EVDO 升级产品 ev-do.Rev.B)
                    case NETWORK_TYPE_HSPAP: // 3G HSPAP 时间比 HSPA 快
                        netWorkTypeName = "3G";
                        break;
                    case NETWORK_TYPE_LTE: // 4G
                        netWorkTypeName = "4G";
                        break;
                    default:
                        // Unlisted subtypes are matched by name ignoring case: "td-scdma", "WCDMA"
                        // or "CDMA2000" count as "3G", and any other name, for example "NR", is
                        // returned unchanged as the label.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netWorkTypeName = "3G";
                        } else {
                            netWorkTypeName = subtypeName;
                        }
                        break;
                }
            }
        } else {
            // 网络为null或者无法连接状态跟没有网络一个意思
            netWorkTypeName = "none";
        }
        System.out.println("getNetworkType" + netWorkTypeName);
        // The label is sent as {"result": label}; for example a mobile connection with subtype LTE
        // sends result "4G".
        JSONObject jo = new JSONObject();
        try {
            jo.put("result", netWorkTypeName);
            String data1 = new ResultCallBack().onSuccessResult(jo);
            mCallBackFunction.onCallBack(data1);
        } catch (JSONException e) {
            e.printStackTrace();
            String data1 = new ResultCallBack().onFailResult("失败");
            mCallBackFunction.onCallBack(data1);
        }
    }
}

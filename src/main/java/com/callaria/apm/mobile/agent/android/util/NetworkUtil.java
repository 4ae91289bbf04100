/*
 * Classifies the device's current connection and carrier using ConnectivityManager and
 * TelephonyManager. getNetworkType2 picks unknown, a mobile generation or WiFi from the active
 * NetworkInfo. getIspType reads the SIM operator code and maps its first five digits to a carrier.
 * isNetworkAvailable decides whether getIpInformation asks IpLocator at all. A missing
 * network-state permission surfaces as a SecurityException from getActiveNetworkInfo, which each
 * caller turns into an unknown or null result instead of throwing.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.util.isp.IpLocator;
import com.callaria.apm.mobile.agent.android.util.isp.ISPType;
import com.callaria.apm.mobile.agent.android.util.isp.IpInformation;

import java.text.MessageFormat;

public final class NetworkUtil {

	private static final String PLATFORM = "Android";
	private static Logger2 LOG = LoggerFactory.getLogger();


	public static NetworkType getNetworkType2(Context context) {
		NetworkInfo networkInfo = null;
		try {
			networkInfo = getActiveNetworkInfo(context);
		}
		catch (SecurityException e) {
			// Without the network-state permission the type is reported as unknown rather than
			// failing.
			return NetworkType.NETWORK_UNKNOWN;
		}
		
		NetworkType networkType;
		if (!isConnected(networkInfo)) {
			networkType = NetworkType.NETWORK_UNKNOWN;
		}
		else if (isMobileNetwork(networkInfo)) {
			// Mobile connections are refined to 2G, 3G or 4G from the telephony network type.
			networkType = getMobileNetworkType(context);
		}
		else if (isWifi(networkInfo)) {
			networkType = NetworkType.NETWORK_WIFI;
		}
		else {
			// Reached for connected types that are neither mobile nor in the isWifi list, such as
			// a VPN; the type is logged and reported as unknown.
			LOG.warn(MessageFormat.format("Unknown network type: {0} [{1}]", networkInfo.getTypeName(), networkInfo.getType()));
			networkType = NetworkType.NETWORK_UNKNOWN;
		}
		return networkType;

	}

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = "";
        // Without READ_PHONE_STATE the operator code is the empty string, which later maps to
        // ISPType.UNKNOWN.
        if (DeviceUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            operatorCode = tm.getSimOperator();
            if (operatorCode == null) {
                operatorCode = "";
            }
        }
        return operatorCode;
    }

    private static String getMccMnc(Context context) {
        String mccMnc = getSimOperator(context);
        // Keeps the first five characters, so operator "460011" gives "46001"; a code shorter than
        // five characters becomes empty.
        mccMnc = (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) ? "" : mccMnc.substring(0, 5);
        return mccMnc;
    }

    private static ISPType getIspType(String mccMnc) {
        ISPType ispType;
        // An empty string takes this branch; any other string goes to the switch, where unlisted
        // codes also yield UNKNOWN. Example: "46001" matches CHINA_UNICOM.
        if (TextUtils.isEmpty(mccMnc) && mccMnc.length() != 5) {
            ispType = ISPType.UNKNOWN;
        } else {
            switch (mccMnc) {
                case "46000":
                case "46002":
                case "46007":
                    ispType = ISPType.CHINA_MOBILE;
                    break;
                case "46001":
                    ispType = ISPType.CHINA_UNICOM;
                    break;
                case "46003":
                    ispType = ISPType.CHINA_TELECOM;
                    break;
                default:
                    ispType = ISPType.UNKNOWN;
            }
        }
        return ispType;
    }

    public static ISPType getIspType(Context context) {
        return getIspType(getMccMnc(context));
    }

    public static IpInformation getIpInformation(Context context, AgentConfig agentConfig) {
        // Skips the IP lookup and returns null when no connection is active.
        return !NetworkUtil.isNetworkAvailable(context) ? null : IpLocator.getInstance().getIpInformation(agentConfig);

    }

    public static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        NetworkInfo networkInfo = getActiveNetworkInfoSafe(context);
        if (networkInfo != null) {
            if (isConnected(networkInfo) && isWifi(networkInfo)) {
                isWifiConnected = true;
            }
        }
        return isWifiConnected;
    }


    /**
     * 是否有网络
     * @param context the context
     * @return true for with network, else false
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfoSafe(context);
        // False when no network is active and also when the network state cannot be read because
        // the permission is missing.
        return networkInfo != null ? isConnected(networkInfo) : false;
    }

    private static boolean isMobileNetwork(NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return true;
            default:
                return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfoSafe(Context context) {
        // Swallows the SecurityException that getActiveNetworkInfo rethrows, so callers get null
        // both when there is no active network and when the permission is missing.
        NetworkInfo networkInfo = null;
        try {
            networkInfo = getActiveNetworkInfo(context);
        }
        catch (SecurityException e) {
        }
        return networkInfo;
    }

    private static boolean isWifi(NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            // Bluetooth, Ethernet and WiMAX links are grouped with WiFi, so isWifiConnected and
            // getNetworkType2 report them as WiFi.
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIMAX:
                return true;
            default:
                return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Logs the missing permission and rethrows, leaving each caller to map the failure to
            // unknown or null.
            return cm.getActiveNetworkInfo();
        }
        catch (SecurityException e) {
            LOG.warn("Cannot determine network state. Enable android.permission.ACCESS_NETWORK_STATE in your manifest.");
            throw e;
        }
    }

    private static NetworkType getMobileNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any telephony network type not listed below, including newer ones, maps to
        // NETWORK_UNKNOWN.
        switch (telephonyManager.getNetworkType()) {
        // 2g
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            // 3g
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            // 4g
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}

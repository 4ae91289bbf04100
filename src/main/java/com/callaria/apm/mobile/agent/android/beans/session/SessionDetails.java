package com.callaria.apm.mobile.agent.android.beans.session;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.util.OSType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话详情
 *
 */
public class SessionDetails {
    public long startTime = System.currentTimeMillis();
    public String deviceId;
    public String deviceModel;
    public String osVersion;
    public String carrier;
    public OSType osType;
    public String appName;
    public String appVersion;
    public String networkType;
    public String country;
    public String language;
    public String locale;
    public String sessionKey;
    public String appKey;
    public int platformCode;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.dataTimestampKey, startTime);
            result.put(ReportKeys.appIdKey, deviceId);
            result.put(ReportKeys.platformKey, deviceModel);
            result.put(ReportKeys.resolutionKey, osVersion);
            result.put(ReportKeys.mobileAgentVersionKey, carrier);
            result.put(ReportKeys.osTypeKey, osType.getName());
            result.put(ReportKeys.osVersionKey, appName);
            result.put(ReportKeys.manufacturerKey, appVersion);
            result.put(ReportKeys.networkTypeKey, networkType);
            result.put(ReportKeys.modelKey, country);
            result.put(ReportKeys.appVersionKey, language);
            result.put(ReportKeys.appNameKey, locale);
            result.put(ReportKeys.userIdKey, sessionKey);
            result.put(ReportKeys.identifyIdKey, appKey);
            result.put(ReportKeys.sdkVersionKey, platformCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

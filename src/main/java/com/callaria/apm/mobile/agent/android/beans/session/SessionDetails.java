/*
 * Snapshot of device, app and user details for one session, turned into a flat JSON object keyed
 * by ReportKeys. startTime is taken when the object is created and sent as the data timestamp. The
 * caller fills every other field before calling toJson.
 */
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
    public String appId;
    public String platform;
    public String resolution;
    public String agentVersion;
    public OSType osType;
    public String osVersion;
    public String manufacturer;
    public String networkType;
    public String model;
    public String appVersion;
    public String appName;
    public String userId;
    public String identifyId;
    public int sdkVersion;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.dataTimestampKey, startTime);
            result.put(ReportKeys.appIdKey, appId);
            result.put(ReportKeys.platformKey, platform);
            result.put(ReportKeys.resolutionKey, resolution);
            result.put(ReportKeys.mobileAgentVersionKey, agentVersion);
            // osType must be set before toJson runs, because getName is called on it directly. A
            // null here throws a NullPointerException, which the JSONException handler does not
            // catch.
            result.put(ReportKeys.osTypeKey, osType.getName());
            result.put(ReportKeys.osVersionKey, osVersion);
            result.put(ReportKeys.manufacturerKey, manufacturer);
            result.put(ReportKeys.networkTypeKey, networkType);
            result.put(ReportKeys.modelKey, model);
            result.put(ReportKeys.appVersionKey, appVersion);
            result.put(ReportKeys.appNameKey, appName);
            result.put(ReportKeys.userIdKey, userId);
            result.put(ReportKeys.identifyIdKey, identifyId);
            result.put(ReportKeys.sdkVersionKey, sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Holds application and device descriptors and serializes them under literal camel-case keys.
 * Because org.json removes null values, unset string fields do not appear, while timestamp is a
 * primitive and is written as 0 if never set.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo2 {
    public String appId;
    public long timestamp;
    public String manufacturer;
    public String platform;
    public String model;
    public String agentVersion;
    public String appName;
    public String appVersion;

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("timestamp", timestamp);
            object.put("manufacturer", manufacturer);
            object.put("platform", platform);
            object.put("model", model);
            object.put("agentVersion", agentVersion);
            object.put("appName", appName);
            object.put("appVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

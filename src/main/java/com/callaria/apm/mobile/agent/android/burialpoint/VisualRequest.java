/*
 * Holds an app code and basic app info for a request body, copying the info from the first entry
 * of the current session's details when constructed. toJSON nests baseInfo's own JSON under
 * "baseInfo" next to "code".
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.session.SessionDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可视化请求参数类
 *
 */
public class VisualRequest {

    /**
     * 用于判断appId
     */
    private String appCode;
    /**
     * 应用基础信息
     */
    public AppInfo2 baseInfo;

    public VisualRequest(String appCode) {
        Agent.getImpl();
        this.appCode = appCode;
        baseInfo = new AppInfo2();
        // Every field below is copied from index 0 of the session details list.
        SessionDetails details = Agent.getImpl().getSession().details.sessions.get(0);
        baseInfo.appId = details.appId;
        // The timestamp records construction time, not the moment toJSON is called.
        baseInfo.timestamp = System.currentTimeMillis();
        baseInfo.agentVersion = details.agentVersion;
        baseInfo.appName = details.appName;
        baseInfo.manufacturer = details.manufacturer;
        baseInfo.appVersion = details.appVersion;
        baseInfo.model = details.model;
        baseInfo.platform = details.platform;
    }

    /**
     * If a put throws, the trace is printed and the partly filled object is returned.
     */
    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", appCode);
            result.put("baseInfo", baseInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

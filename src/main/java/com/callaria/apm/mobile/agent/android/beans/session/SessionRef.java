/*
 * Header reference for a session report. Its toJson writes only the id, under the user id key.
 */
package com.callaria.apm.mobile.agent.android.beans.session;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传会话详情时的引用
 *
 */
public class SessionRef {
    public String id;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.userIdKey, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

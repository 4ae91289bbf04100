/*
 * Header reference attached to a resource report. Its toJson writes the inherited value under the
 * user id key and name under the operation info id key.
 */
package com.callaria.apm.mobile.agent.android.beans.resource;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资源信息时的引用
 *
 */
public class ResourceRef extends ValueBean {
    public String name;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.userIdKey, value);
            result.put(ReportKeys.operationInfoIdKey, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Serializes a page's identity, the inherited value plus page name, id and type, into a flat JSON
 * object that serves as the head of a UI performance report.
 */
package com.callaria.apm.mobile.agent.android.beans.ui_performance;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基本信息
 */
public class PageInfo extends ValueBean {
    /**
     * 页面名称
     */
    public String pageName;
    /**
     * 唯一标识
     */
    public String pageId;
    /**
     * 页面类型
     */
    public String pageType;

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Keys come from ReportKeys. org.json drops a key whose value is null, so unset fields
            // are absent, and a JSONException leaves a partly filled object.
            object.put(ReportKeys.userIdKey, value);
            object.put(ReportKeys.operationInfoIdKey, pageName);
            object.put(ReportKeys.envInfoIdKey, pageId);
            object.put(ReportKeys.resourceIdKey, pageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

/*
 * Records one timed UI rendering event, stamping its start when constructed and serializing it
 * with an elapsed time computed at output.
 */
package com.callaria.apm.mobile.agent.android.beans.ui_performance;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ui渲染事件
 */
public class UiEvent {
    /**
     * 事件名称
     */
    public String eventName;
    /**
     * 事件类型
     */
    public int eventType;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;

    public UiEvent() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 转换为json格式
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(ReportKeys.dataTimestampKey, startTime);
            object.put(ReportKeys.performanceTypeKey, eventName);
            object.put(ReportKeys.resourceCountKey, eventType);
            // The duration is derived, not stored: startTime 1000 and endTime 1350 give 350, so
            // endTime has to be set before toJson runs.
            object.put(ReportKeys.uiTimeKey, endTime - startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

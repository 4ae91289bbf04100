/*
 * Holds a map of user attributes with its creation time and flattens them into one JSON object
 * beside the timestamp.
 */
package com.callaria.apm.mobile.agent.android.beans.user;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.callaria.apm.mobile.agent.android.ReportKeys;

/**
 * 用户属性
 */
public class UserAttributes {
    public Map<String, String> attributes;
    public long timestamp;

    public UserAttributes() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * 转换为json格式
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(ReportKeys.dataTimestampKey, timestamp);
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                // Pairs with a null or empty key or value are skipped. An attribute whose key
                // equals the timestamp key replaces the timestamp, since it is put afterwards.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                    object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

/*
 * Carries the user id, inherited as value, and converts it to and from a one-field JSON object
 * under the user id key.
 */
package com.callaria.apm.mobile.agent.android.beans.user;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo2 extends ValueBean {
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(ReportKeys.userIdKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static UserInfo2 fromJson(JSONObject object) {
        UserInfo2 info = new UserInfo2();
        // optString yields an empty string when the key is missing, so fromJson leaves value
        // non-null.
        info.value = object.optString(ReportKeys.userIdKey);
        return info;
    }
}

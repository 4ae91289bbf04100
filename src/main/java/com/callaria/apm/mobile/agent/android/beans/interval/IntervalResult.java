/*
 * Converts the inherited value to and from a single-key object stored under IntervalBean's "r"
 * key. The key is the same userIdKey that the other result types use.
 */
package com.callaria.apm.mobile.agent.android.beans.interval;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervalResult extends ValueBean {

    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(ReportKeys.userIdKey, value);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

    public static IntervalResult fromJson(JSONObject object)
    {
        IntervalResult result = new IntervalResult();
        // A missing key leaves value as an empty string.
        result.value = object.optString(ReportKeys.userIdKey);
        return result;
    }

}

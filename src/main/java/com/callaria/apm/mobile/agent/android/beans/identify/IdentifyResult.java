/*
 * Wraps the inherited value as a single-key object for IdentifyBean's "r" field, and rebuilds it
 * from such an object.
 */
package com.callaria.apm.mobile.agent.android.beans.identify;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyResult extends ValueBean {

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

    public static IdentifyResult fromJson(JSONObject object)
    {
        IdentifyResult result = new IdentifyResult();
        // An absent key yields an empty string rather than null, so {} gives a value of "".
        result.value = object.optString(ReportKeys.userIdKey);
        return result;
    }

}

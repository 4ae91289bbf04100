/*
 * Carries the inherited value under userIdKey as OperationBean's "r" object, and rebuilds it from
 * that object during OperationBean.fromJson.
 */
package com.callaria.apm.mobile.agent.android.beans.operation_info;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResult extends ValueBean {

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

    public static OperationResult fromJson(JSONObject object)
    {
        OperationResult result = new OperationResult();
        // An absent key gives an empty string, so a result read from {} has the value "" rather
        // than null.
        result.value = object.optString(ReportKeys.userIdKey);
        return result;
    }

}

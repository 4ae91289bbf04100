/*
 * Result for a lifecycle record that adds a name to the inherited value. Both are written into one
 * object under LifecycleBean's "r" key.
 */
package com.callaria.apm.mobile.agent.android.beans.lifecycle_performance;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LifecycleResult extends ValueBean {

    /**
     * Written under operationInfoIdKey next to the value.
     */
    public String name;

    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(ReportKeys.userIdKey, value);
            object.put(ReportKeys.operationInfoIdKey, name);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

}

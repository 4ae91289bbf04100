/*
 * Measures one lifecycle step. The constructor records the start time, the caller sets endTime
 * when the step finishes, and toJson reports the start and the elapsed milliseconds.
 */
package com.callaria.apm.mobile.agent.android.beans.lifecycle_performance;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class LifecycleEntry {

    public String name;
    public String detail;
    public long startTime;
    public long endTime;

    public LifecycleEntry()
    {
        startTime = System.currentTimeMillis();
    }

    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(ReportKeys.dataTimestampKey, startTime);
            object.put(ReportKeys.performanceTypeKey, name);
            object.put(ReportKeys.lifeCycleNameKey, detail);
            // The duration is derived at serialization, so endTime must be set first; for example,
            // start 1000 and end 1250 give 250.
            object.put(ReportKeys.lifeCycleTimeKey, endTime - startTime);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

}

/*
 * One timestamped count sample; toJson writes the creation time and the count as a two-key object
 * for IntervalList.
 */
package com.callaria.apm.mobile.agent.android.beans.interval;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervalEntry {

    /**
     * Stays 0 until the caller sets it, and is then written as is.
     */
    public int count;
    public long timestamp = System.currentTimeMillis();

    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(ReportKeys.dataTimestampKey, timestamp);
            object.put(ReportKeys.resourceCountKey, count);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

}

/*
 * One named identify event stamped with its creation time, serialized to a two-key object for
 * IdentifyList.
 */
package com.callaria.apm.mobile.agent.android.beans.identify;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyEntry {

    public String name;
    /**
     * Set in milliseconds since the epoch when the entry is constructed; callers may overwrite it.
     */
    public long timestamp = System.currentTimeMillis();

    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(ReportKeys.dataTimestampKey, timestamp);
            object.put(ReportKeys.identifyIdKey, name);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

}

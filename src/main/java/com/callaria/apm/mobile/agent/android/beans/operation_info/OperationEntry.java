/*
 * One user operation event with a timestamp and four string fields, convertible to and from a flat
 * JSON object. toJson and fromJson use the same five ReportKeys, so an entry survives a round
 * trip, except that null strings come back empty.
 */
package com.callaria.apm.mobile.agent.android.beans.operation_info;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationEntry {

    public long timestamp;
    public String category;
    public String target;
    public String name;
    public String extra;

    public OperationEntry()
    {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Lets fromJson keep the recorded time instead of stamping the parse time.
     */
    public OperationEntry(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(ReportKeys.dataTimestampKey, timestamp);
            object.put(ReportKeys.eventTypeKey, name);
            object.put(ReportKeys.buttonSelectorKey, category);
            object.put(ReportKeys.buttonTextKey, target);
            object.put(ReportKeys.viewIdKey, extra);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

    public static OperationEntry fromJson(JSONObject object)
    {
        // optLong gives 0 when the timestamp key is missing.
        long timestamp = object.optLong(ReportKeys.dataTimestampKey);
        OperationEntry entry = new OperationEntry(timestamp);
        // Each string field falls back to an empty string when its key is absent.
        entry.name = object.optString(ReportKeys.eventTypeKey);
        entry.category = object.optString(ReportKeys.buttonSelectorKey);
        entry.target = object.optString(ReportKeys.buttonTextKey);
        entry.extra = object.optString(ReportKeys.viewIdKey);
        return entry;
    }
}

/*
 * Groups interval count samples with an optional result into one harvest record of type
 * "interval". toJson writes "r" only when result is set, followed by "t", "i" and the entry array
 * "m" built by IntervalList. On a JSONException the trace is printed and the partial object is
 * returned.
 */
package com.callaria.apm.mobile.agent.android.beans.interval;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervalBean extends HarvestData {

    public String type;
    public String uuid;
    public IntervalResult result;
    public IntervalList items;

    public IntervalBean()
    {
        type = "interval";
        // The id comes from two longs of the agent's shared random source packed into a UUID.
        uuid = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        items = new IntervalList();
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            if (result != null)
            {
                object.put("r", result.toJson());
            }
            object.put("t", type);
            object.put("i", uuid);
            object.put("m", items.toJson());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return object;
    }

    public boolean hasItems()
    {
        // Requires both a result and at least one entry.
        return result != null && items.entries.size() > 0;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public ValueBean getResult() {
        return result;
    }
}

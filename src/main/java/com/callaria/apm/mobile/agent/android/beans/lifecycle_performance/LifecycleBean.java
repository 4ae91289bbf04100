/*
 * Gathers lifecycle timing entries and an optional result into one harvest record of type
 * "lifecycle_performance". toJson emits "r" only when a result exists, then "t", "i" and the
 * LifecycleList array "m"; the extra field is not serialized. A JSONException is printed, and
 * whatever was added so far is returned.
 */
package com.callaria.apm.mobile.agent.android.beans.lifecycle_performance;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LifecycleBean extends HarvestData {

    public String type;
    public String uuid;
    public LifecycleResult result;
    public LifecycleList items;
    public Object extra;

    public LifecycleBean()
    {
        type = "lifecycle_performance";
        // The UUID is built from two longs of AgentUtils.getRandom().
        uuid = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        items = new LifecycleList();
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
        // True only when there is a result and a non-empty list.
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

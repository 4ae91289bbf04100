/*
 * Collects identify entries with an optional result into one harvest record. toJson writes the
 * result under "r" only when it is set, then the type, id and entry array under "t", "i" and "m".
 * A JSONException is printed, and the partly filled object is still returned.
 */
package com.callaria.apm.mobile.agent.android.beans.identify;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyBean extends HarvestData {

    public String type;
    public String uuid;
    public IdentifyResult result;
    public IdentifyList items;

    public IdentifyBean()
    {
        type = "identify";
        // Two longs from AgentUtils.getRandom() fill the UUID's high and low bits, and toString
        // gives the hyphenated id.
        uuid = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        items = new IdentifyList();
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
        // Returns false when result is null, even if entries exist.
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

/*
 * Holds operation events plus an optional result as one harvest record of type "operation_info",
 * and can rebuild itself from its own JSON. toJson writes "r" only when result is set, then "t",
 * "i" and the "m" array. fromJson reads the same keys back through OperationResult and
 * OperationEntry. getUuid returns the id field, so the same value appears as "i" in the JSON.
 */
package com.callaria.apm.mobile.agent.android.beans.operation_info;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationBean extends HarvestData {

    public String id;
    public String type;
    public int code;
    public OperationResult result;
    public OperationList items;

    public OperationBean()
    {
        code = 0;
        type = "operation_info";
        id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        items = new OperationList();
    }

    /**
     * Used by fromJson, which assigns items itself after parsing the entry array.
     */
    public OperationBean(String id)
    {
        code = 0;
        type = "operation_info";
        this.id = id;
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
            object.put("i", id);
            object.put("m", items.toJson());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return object;
    }

    public boolean hasItems()
    {
        return result != null && items.entries.size() > 0;
    }

    @Override
    public String getUuid() {
        return id;
    }

    @Override
    public ValueBean getResult() {
        return result;
    }

    public static OperationBean fromJson(String jsonString) {

        try{

            JSONObject object = new JSONObject(jsonString);
            // A missing "i" key gives an empty id.
            String id = object.optString("i");
            OperationBean harvestData = new OperationBean(id);
            JSONObject resultJson = object.optJSONObject("r");
            // Result stays null when "r" is absent or not an object, matching toJson, which omits
            // it in that case.
            harvestData.result = resultJson != null ? OperationResult.fromJson(resultJson) : null;
            JSONArray jsonArray = object.optJSONArray("m");
            OperationList itemList = new OperationList();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject json = jsonArray.getJSONObject(i);
                itemList.entries.add(OperationEntry.fromJson(json));
            }
            harvestData.items = itemList;
            return  harvestData;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}

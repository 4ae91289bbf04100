/*
 * Pairs a user head with its attribute records as a "user" report: head under "r", type under "t",
 * id under "i" and records under "m".
 */
package com.callaria.apm.mobile.agent.android.beans.user;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReport extends HarvestData {
    public String type = "user";
    /**
     * A fresh random id per instance, built from two random longs; getReportId hands it out.
     */
    public String id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
    public UserInfo2 info;
    public UserList items = new UserList();

    public boolean hasItems() {
        // Both a head and at least one attribute record are needed before the report counts as
        // carrying data.
        return info != null && items.items.size() > 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (info != null)
                object.put("r", info.toJson());
            object.put("t", type);
            object.put("i", id);
            object.put("m", items.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getReportId() {
        return id;
    }

    @Override
    public ValueBean getHead() {
        return info;
    }
}

/*
 * Bundles a page head and its UI events into one report with a fixed type tag and a random id;
 * toJson nests the head under "r" and the events under "m".
 */
package com.callaria.apm.mobile.agent.android.beans.ui_performance;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ui表现
 */
public class UiPerformanceReport extends HarvestData {
    public String type = "ui_performance";
    /**
     * Built from two random longs, so each instance gets a fresh id, which getReportId returns.
     */
    public String id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
    public PageInfo info;
    public UiPerformanceList items = new UiPerformanceList();

    public boolean hasItems() {
        // A report counts as carrying data only when a head is set and at least one event was
        // added.
        return info != null && items.items.size() > 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Without a head the "r" key is left out rather than written as null.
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

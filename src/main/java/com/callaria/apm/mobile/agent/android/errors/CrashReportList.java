/*
 * Serializes the crash reports in the inherited harvestables list into a JSON array for upload,
 * and returns those same items so a sender can remove them after delivery. Before each item is
 * serialized, an env-info item with no header is replaced by the agent's current env info, and an
 * empty header value is filled with the app key.
 */
package com.callaria.apm.mobile.agent.android.errors;

import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestItem;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestableList;
import com.callaria.apm.mobile.agent.android.harvest.type.Harvestable;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Both toJsonArray and getCrashReports read this list's own items, so the JSON and the removal
 * list come from one source.
 */
public class CrashReportList extends HarvestableList<HarvestItem> {
    public CrashReportList() {}

    @Override
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        List<HarvestItem> reports = harvestables.toList();
        // An empty list skips the loop and yields an empty array.
        if (reports.size() > 0) {
            Harvestable harvestable;
            // The update clause runs after the body, so toJson() is called on the possibly
            // substituted and patched object, not on the raw list entry.
            for (Iterator iterator = reports.iterator(); iterator.hasNext(); array.put(harvestable.toJson())) {
                harvestable = (Harvestable) iterator.next();
                if (harvestable.getHeader() == null && harvestable instanceof EnvInfo) {
                    // The replacement only affects what is written to JSON; the list still holds
                    // the original item.
                    harvestable = Agent.getImpl().getEnvInfo();
                }

                if (harvestable.getHeader() != null && TextUtils.isEmpty(harvestable.getHeader().value)) {
                    // This writes into the header object itself, so the app key stays on that item
                    // after serialization.
                    harvestable.getHeader().value = Agent.getImpl().getAppKey();
                }
            }
        }
        return array;
    }

    public List<HarvestItem> getCrashReports() {
        return harvestables.toList();
    }
}

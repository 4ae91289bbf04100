/*
 * Envelope for one upload of resource entries: an optional header, a fixed type tag, a random id
 * and the entry list. toJson nests these under the short keys r, t, i and m. getId and getHeader
 * return the id and header through the HarvestData methods they override.
 */
package com.callaria.apm.mobile.agent.android.beans.resource;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资源信息的报表
 *
 */
public class ResourceReport extends HarvestData {
    public ResourceRef header;
    public ResourceList resources = new ResourceList();
    public String type = "resource_info";
    /**
     * A random UUID built from two longs drawn from the agent's shared random source, so each
     * report instance gets its own id.
     */
    public String id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();

    public boolean hasResources() {
        return resources.entries.size() > 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // When no header has been set, the r key is left out entirely.
            if (header != null)
                result.put("r", header.toJson());
            result.put("t", type);
            result.put("i", id);
            result.put("m", resources.toJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ValueBean getHeader() {
        return header;
    }
}

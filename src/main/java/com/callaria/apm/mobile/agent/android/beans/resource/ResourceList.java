/*
 * Collects resource entries and serialises them into a JSON array in list order, one object per
 * entry, using ResourceEntry.toJson.
 */
package com.callaria.apm.mobile.agent.android.beans.resource;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 资源信息列表
 *
 * @see com.callaria.apm.mobile.agent.android.beans.resource.ResourceEntry
 */
public class ResourceList {
    public ArrayList<ResourceEntry> entries = new ArrayList<ResourceEntry>();

    public JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        for (ResourceEntry resource : entries) {
            result.put(resource.toJson());
        }
        return result;
    }
}

/*
 * Ordered list of lifecycle entries that serializes to a JSON array with one object per entry,
 * used for LifecycleBean's "m" key.
 */
package com.callaria.apm.mobile.agent.android.beans.lifecycle_performance;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class LifecycleList {

    public ArrayList<LifecycleEntry> entries = new ArrayList<LifecycleEntry>();

    public JSONArray toJson()
    {
        JSONArray array = new JSONArray();
        Iterator<LifecycleEntry> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            array.put(iterator.next().toJson());
        }
        return array;
    }

}

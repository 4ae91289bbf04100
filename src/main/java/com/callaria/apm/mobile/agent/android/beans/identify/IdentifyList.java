/*
 * Ordered holder of identify entries; toJson emits one JSON object per entry in list order, so an
 * empty list yields an empty array.
 */
package com.callaria.apm.mobile.agent.android.beans.identify;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class IdentifyList {

    public ArrayList<IdentifyEntry> entries = new ArrayList<IdentifyEntry>();

    public JSONArray toJson()
    {
        JSONArray array = new JSONArray();
        Iterator<IdentifyEntry> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            array.put(iterator.next().toJson());
        }
        return array;
    }

}

/*
 * Keeps interval entries in insertion order and turns them into a JSON array, one object per
 * entry, for IntervalBean's "m" key.
 */
package com.callaria.apm.mobile.agent.android.beans.interval;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class IntervalList {

    public ArrayList<IntervalEntry> entries = new ArrayList<IntervalEntry>();

    public JSONArray toJson()
    {
        JSONArray array = new JSONArray();
        Iterator<IntervalEntry> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            array.put(iterator.next().toJson());
        }
        return array;
    }

}

/*
 * Ordered container of operation entries. toJson maps each entry to its JSON object in list order,
 * and OperationBean.fromJson fills entries directly from a parsed array.
 */
package com.callaria.apm.mobile.agent.android.beans.operation_info;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class OperationList {

    public ArrayList<OperationEntry> entries = new ArrayList<OperationEntry>();

    public OperationList()
    {
    }

    public JSONArray toJson()
    {
        JSONArray array = new JSONArray();
        Iterator<OperationEntry> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            array.put(iterator.next().toJson());
        }
        return array;
    }

}

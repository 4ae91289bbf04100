/*
 * Wraps the list of UI events and turns it into a JSON array with one object per event in list
 * order; an empty list yields an empty array.
 */
package com.callaria.apm.mobile.agent.android.beans.ui_performance;

import java.util.ArrayList;

import org.json.JSONArray;

public class UiPerformanceList {
    public ArrayList<UiEvent> items;

    public UiPerformanceList() {
        items = new ArrayList<>();
    }

    /**
     * 转换为json格式
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (UiEvent item : items) {
            array.put(item.toJson());
        }
        return array;
    }
}

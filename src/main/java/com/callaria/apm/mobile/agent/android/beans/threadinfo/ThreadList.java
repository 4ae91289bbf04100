/*
 * Holds captured thread entries and serialises them into a JSON array in list order using
 * ThreadEntry.toJson.
 */
package com.callaria.apm.mobile.agent.android.beans.threadinfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 线程信息列表
 *
 * @see com.callaria.apm.mobile.agent.android.beans.threadinfo.ThreadEntry
 */
public class ThreadList {
    public ArrayList<ThreadEntry> threads = new ArrayList<ThreadEntry>();

    public JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        for (ThreadEntry thread : threads) {
            result.put(thread.toJson());
        }
        return result;
    }
}

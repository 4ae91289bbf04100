/*
 * Collects user attribute records and serializes them into a JSON array in insertion order.
 */
package com.callaria.apm.mobile.agent.android.beans.user;

import java.util.ArrayList;

import org.json.JSONArray;

public class UserList {
    public ArrayList<UserAttributes> items = new ArrayList<>();

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (UserAttributes item : items) {
            array.put(item.toJson());
        }
        return array;
    }
}

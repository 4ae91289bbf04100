/*
 * Holds session detail records and serialises them into a JSON array in list order, one object per
 * SessionDetails.
 */
package com.callaria.apm.mobile.agent.android.beans.session;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 会话详情列表
 *
 * @see SessionDetails
 *
 */
public class SessionList {
    public ArrayList<SessionDetails> sessions = new ArrayList<SessionDetails>();

    public JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        for (SessionDetails session : sessions) {
            result.put(session.toJson());
        }
        return result;
    }
}

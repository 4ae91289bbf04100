/*
 * Envelope for one upload of session details, using the same short keys r, t, i and m as
 * ResourceReport. Unlike that report, toJsonArray wraps the single envelope object in a
 * one-element JSON array.
 */
package com.callaria.apm.mobile.agent.android.beans.session;

import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传会话信息的报表
 *
 */
public class SessionReport {
    public SessionRef header;
    public SessionList details = new SessionList();
    public String type = "session";
    public String id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();

    /**
     * True when at least one session has been added to details.
     */
    public boolean hasDetails() {
        return details.sessions.size() > 0;
    }

    public JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            if (header != null)
                json.put("r", header.toJson());
            json.put("t", type);
            json.put("i", id);
            json.put("m", details.toJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The envelope is appended even if a put failed, so the returned array always holds
        // exactly one element.
        result.put(json);
        return result;
    }

}

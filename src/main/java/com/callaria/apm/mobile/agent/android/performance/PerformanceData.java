package com.callaria.apm.mobile.agent.android.performance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a page in a WebView reports through the agent's JavaScript bridge:
 * {"data": {...}, "webViewNodes": [[name, class, "l,t,r,b", text, id, page], ...]}. A body that is
 * not JSON leaves both empty.
 */
public class PerformanceData {

    public JSONObject data;
    public JSONArray webViewNodes;

    public void parseJSON(String json) {
        try {
            JSONObject object = new JSONObject(json);
            data = object.optJSONObject("data");
            webViewNodes = object.optJSONArray("webViewNodes");
        } catch (JSONException e) {
            data = null;
            webViewNodes = null;
        }
    }
}

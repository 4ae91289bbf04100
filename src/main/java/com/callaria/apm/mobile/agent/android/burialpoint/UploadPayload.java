/*
 * Bundles a screenshot string, the filtered view-tree array, the upload id and the activity class
 * name into the JSON body that VisualUploadTask deflates and posts.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import com.callaria.apm.mobile.agent.android.Agent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPayload {
    /**
     * Read when the payload is constructed, from the appId of the first entry in the current
     * session's details.
     */
    private String appKey = Agent.getImpl().getSession().details.sessions.get(0).appId;
    private String className;
    private String visualId;
    /**
     * 界面快照图片数据
     */
    private String image;
    /**
     * View树数据
     */
    private JSONArray layout;

    public UploadPayload(String image, JSONArray layout, String visualId, String className) {
        this.image = image;
        this.layout = layout;
        this.visualId = visualId;
        this.className = className;
    }

    /**
     * Uses the keys appKey, className, visualId, image and layout; if a put throws, the trace is
     * printed and the partly filled object is still returned.
     */
    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("appKey", appKey);
            result.put("className", className);
            result.put("visualId", visualId);
            result.put("image", this.image);
            result.put("layout", this.layout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Parses the upload endpoint's reply into status, message and visualId. parse uses the opt
 * getters, so missing fields give 0 or an empty string, while unparsable text leaves a default
 * object with status 0 and null strings. VisualUploadTask treats status 0 as a server failure, so
 * an unparsable reply also counts as one.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResponse {
    private int status;

    private String message;

    private String visualId;

    public static UploadResponse parse(String response) {
        UploadResponse result = new UploadResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            result.status = jsonObject.optInt("status");
            result.message = jsonObject.optString("message");
            result.visualId = jsonObject.optString("visualId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public UploadResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVisualId() {
        return visualId;
    }

    public void setVisualId(String visualId) {
        this.visualId = visualId;
    }
}

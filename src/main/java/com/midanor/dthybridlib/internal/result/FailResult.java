/*
 * Builds a handler's failure answer as a JSON string. The single method reads the one field set in
 * a constructor.
 */
package com.midanor.dthybridlib.internal.result;

import org.json.JSONException;
import org.json.JSONObject;

/** A handler's failure answer: {"success":"false","errorMessage":"..."}; the message is optional. */
public class FailResult {

    private final String mErrorMessage;

    public FailResult() {
        this(null);
    }

    public FailResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", "false");
            // With a null message the answer is just {"success":"false"}, so the page can't tell
            // this from a failure that had no text.
            if (mErrorMessage != null) {
                json.put("errorMessage", mErrorMessage);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}

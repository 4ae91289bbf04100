/*
 * Builds the cancel answer that a handler sends back to the page. A null message leaves out the
 * errorMessage key, so the page sees only the success and cancel flags.
 */
package com.midanor.dthybridlib.internal.result;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer when the user cancelled: {"success":"false","cancel":"true"}, with an optional message. */
public class CancelResult {

    private final String mMessage;

    public CancelResult() {
        this(null);
    }

    public CancelResult(String message) {
        mMessage = message;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", "false");
            json.put("cancel", "true");
            if (mMessage != null) {
                json.put("errorMessage", mMessage);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}

package com.callaria.apm.mobile.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call-site replacement for {@code new JSONObject(String)} in the app's woven code.
 */
public class JSONObjectInstrumentation {

    @ReplaceCallSite
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}

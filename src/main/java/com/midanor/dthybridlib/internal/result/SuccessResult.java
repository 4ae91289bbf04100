package com.midanor.dthybridlib.internal.result;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A handler's success answer: {"success":"true","result":...}. The result is given as an
 * org.json value, a string, number or boolean, or any object Gson writes (a map, a bean); none
 * gives {}.
 */
public class SuccessResult {

    private final Object mResult;

    public SuccessResult() {
        this(null);
    }

    public SuccessResult(Object result) {
        mResult = result;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", "true");
            json.put("result", toJsonValue(mResult));
        } catch (JSONException e) {
            throw new IllegalArgumentException("result is no JSON value: " + mResult, e);
        }
        return json.toString();
    }

    static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return new JSONObject();
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return new JSONTokener(new Gson().toJson(value)).nextValue();
    }
}

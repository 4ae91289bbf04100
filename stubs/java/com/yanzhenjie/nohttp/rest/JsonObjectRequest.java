/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: a request whose answer
 * is a JSON object (an empty body gives an empty object).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected JSONObject parseResponse(byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}

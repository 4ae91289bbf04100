package com.midanor.dtdataengine.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds raw request bodies for the endpoints that take one.
 */
public class RequestBodyUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBodyUtil() {
    }

    /**
     * The map as one JSON object, each value a string.
     */
    public static RequestBody fromMap(Map<String, String> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}

package com.callaria.apm.mobile.agent.android.instrumentation;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Call-site replacements for Gson: the app's woven code calls these in place of Gson's own methods,
 * which they run.
 */
public class GsonInstrumentation {

    @ReplaceCallSite
    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    @ReplaceCallSite
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    @ReplaceCallSite
    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    @ReplaceCallSite
    public static <T> T fromJson(Gson gson, Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}

package com.callaria.apm.mobile.agent.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own settings kept across starts (the collector's config, the identify id), as strings
 * in a private SharedPreferences file.
 */
public class Persistence {

    private static final String PREFS_NAME = "Demeter_Persistence";

    public static String load(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void store(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Reads and writes single keys of the preferences file FILE_NAME. Each call fetches that file
 * through App.sContext, so the context must be set before the first call.
 */
package com.midanor.dtbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.midanor.dtbase.app.App;

/**
 * The app's settings and session values, kept in one preferences file.
 */
public class SharedPreferencesUtil {

    public static final String FILE_NAME = "hngovernment";

    private SharedPreferencesUtil() {}

    private static SharedPreferences sp() {
        return App.sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // A key never written returns defValue.
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes to disk before returning; its success result is dropped.
        sp().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        // A key stored under a different type makes the platform getter throw ClassCastException
        // instead of returning defValue.
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    public static void clearData(String key) {
        // Removes only this key; the other keys stay.
        sp().edit().remove(key).commit();
    }
}

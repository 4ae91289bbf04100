package com.midanor.dthybridlib.internal.utils;

/** Checks of a page's arguments. */
public class ParamsUtil {

    private ParamsUtil() {
    }

    /** True when value is one of allowed. */
    public static boolean check(String value, String... allowed) {
        for (String candidate : allowed) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }
}

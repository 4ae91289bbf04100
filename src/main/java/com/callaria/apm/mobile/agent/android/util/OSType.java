package com.callaria.apm.mobile.agent.android.util;

/**
 * The operating system sent in the session record.
 */
public enum OSType {
    ANDROID("Android");

    private final String name;

    OSType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

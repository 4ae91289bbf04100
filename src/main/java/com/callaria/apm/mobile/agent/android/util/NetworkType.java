package com.callaria.apm.mobile.agent.android.util;

/**
 * The kind of network the device is on, as NetworkUtil reads it; getName is what the records carry.
 */
public enum NetworkType {
    NETWORK_UNKNOWN("Unknown"),
    NETWORK_WIFI("WiFi"),
    NETWORK_2G("2G"),
    NETWORK_3G("3G"),
    NETWORK_4G("4G");

    private final String name;

    NetworkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

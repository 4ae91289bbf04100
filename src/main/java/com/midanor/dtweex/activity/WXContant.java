/*
 * Mutable static values shared across the app: a Weex URL, a main file name and a location-display
 * flag.
 */
package com.midanor.dtweex.activity;

public class WXContant {

    public static String sWeexUrl = "";

    public static String sWeexMainFile = "";

    public static boolean sWXShowLocation = false;
}

/*
 * Keeps the switched-on features in one static EnumSet, which starts with only crash reporting on.
 */
package com.callaria.apm.mobile.agent.android;

import java.util.EnumSet;
import java.util.Set;

/**
 * Agent features that Demeter's builder switches on and off.
 */
public enum FeatureFlag {
    CrashReporting,
    HttpResponseBodyCapture;

    /**
     * EnumSet is not thread-safe, so it is changed only through the class-synchronized methods
     * below; adding a flag already on or removing one already off changes nothing.
     */
    private static final Set<FeatureFlag> enabled = EnumSet.of(CrashReporting);

    public static synchronized void enableFeature(FeatureFlag feature) {
        enabled.add(feature);
    }

    public static synchronized void disableFeature(FeatureFlag feature) {
        enabled.remove(feature);
    }
}

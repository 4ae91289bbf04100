/*
 * isInstrumentationAnnotation tests a type descriptor by prefix, so any annotation in the
 * instrumentation package or below it matches.
 */
package com.callaria.apm.mobile.agent.android.compile.visitor;

public final class Annotations {
    private static String INSTRUMENTED_DESCRIPTOR = "Lcom/callaria/apm/mobile/agent/android/instrumentation/Instrumented;";

    public static boolean isInstrumentationAnnotation(String s) {
        return s.startsWith("Lcom/callaria/apm/mobile/agent/android/instrumentation/");
    }

}

/*
 * Fixed set of three package names in slash-separated internal form, filled by the constructor; a
 * repeated add leaves it unchanged.
 */
package com.callaria.apm.mobile.agent.android.compile;

import java.util.HashSet;

final class ExcludedPackageSet extends HashSet<String> {

    private static final long SERIAL_VERSION_UID = 1L;

    ExcludedPackageSet() {
        add("com/callaria/apm/mobile/agent/android");
        add("com/callaria/com/google/gson");
        add("com/squareup/okhttp");
    }
}

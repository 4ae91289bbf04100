/*
 * Holds a line found by AnrReporter.findMatchingLine, the pattern it matched, compared by
 * identity, and its matcher for reading groups.
 */
package com.callaria.apm.mobile.agent.android.errors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ThreadLineMatch {
    String line;
    Pattern pattern;
    Matcher matcher;

    ThreadLineMatch(String line, Pattern pattern, Matcher matcher) {
        this.line = line;
        this.pattern = pattern;
        this.matcher = matcher;
    }
}

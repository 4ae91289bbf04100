/*
 * Empty package-private class with no members; unused warnings are suppressed for it.
 */
package com.callaria.apm.mobile.agent.android.errors;

@SuppressWarnings("unused")
class CrashPlaceholder {
}

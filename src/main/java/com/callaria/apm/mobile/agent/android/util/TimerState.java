/*
 * The states of StopWatch. fromName throws IllegalArgumentException for an unknown name, and
 * getAll returns a fresh copy.
 */
package com.callaria.apm.mobile.agent.android.util;

enum TimerState {
    STOPPED,
    STARTED;


    public static TimerState fromName(String name) {
        return TimerState.valueOf(TimerState.class, name);
    }


    public static TimerState[] getAll() {
        return values().clone();
    }
}

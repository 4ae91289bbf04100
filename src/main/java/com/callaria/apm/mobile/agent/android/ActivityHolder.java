/*
 * Process-wide singleton that keeps weak references to the current Activity and to one arbitrary
 * object, so holding them here never keeps them alive. Each getter returns null both before any
 * set call and after its referent has been collected.
 */
package com.callaria.apm.mobile.agent.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Utility that holds a reference to an Activity, which can be null.
 *
 */
public class ActivityHolder {
    private static ActivityHolder INSTANCE = new ActivityHolder();

    private WeakReference<Activity> activity;

    private WeakReference<Object> object;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    private ActivityHolder() {
    }

    public Activity getActivity() {
        return (activity != null) ? activity.get() : null;
    }

    public void setActivity(Activity a) {
        activity = new WeakReference<>(a);
    }

    public void setObject(Object a) {
        object = new WeakReference<>(a);
    }

    public Object getObject() {
        return (object != null) ? object.get() : null;
    }
}

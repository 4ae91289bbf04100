package com.callaria.apm.mobile.agent.android.util;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;

/**
 * Registered on the application by the agent: when the system runs low on memory, what was
 * collected is sent at once, before the process may be killed.
 */
public class ComponentCallbacksListener implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        HarvestManager.harvestNow();
    }
}

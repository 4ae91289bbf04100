/*
 * An empty marker interface; HarvestStore implements it.
 */
package com.callaria.apm.mobile.agent.android.harvest;

public interface HarvestCallback {

}

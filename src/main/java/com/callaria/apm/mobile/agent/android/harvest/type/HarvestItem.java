package com.callaria.apm.mobile.agent.android.harvest.type;

/**
 * A queued record that counts the failed uploads it took part in.
 */
public interface HarvestItem extends Harvestable {

    long getRetryCount();

    void incrementRetryCount();
}

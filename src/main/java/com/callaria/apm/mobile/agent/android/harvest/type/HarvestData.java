package com.callaria.apm.mobile.agent.android.harvest.type;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONObject;

/**
 * Base of the agent's records. Each record writes its JSON and names its id and header under one
 * of the names below (toJson or toJSONObject; getId, getUuid or getReportId; getHeader, getResult or
 * getHead); the others lead to it, so toJson, getKey and getHeader work on every record.
 */
public abstract class HarvestData implements HarvestItem {

    private long retryCount;

    @Override
    public JSONObject toJson() {
        return toJSONObject();
    }

    public JSONObject toJSONObject() {
        return null;
    }

    /** The record's id, used as its key in the store. */
    public String getKey() {
        return getId();
    }

    public String getId() {
        return getUuid();
    }

    public String getUuid() {
        return getReportId();
    }

    public String getReportId() {
        return null;
    }

    @Override
    public ValueBean getHeader() {
        return getResult();
    }

    public ValueBean getResult() {
        return getHead();
    }

    public ValueBean getHead() {
        return null;
    }

    @Override
    public long getRetryCount() {
        return retryCount;
    }

    @Override
    public void incrementRetryCount() {
        retryCount++;
    }
}

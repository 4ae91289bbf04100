package com.callaria.apm.mobile.agent.android.harvest.type;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONObject;

/**
 * One record the agent sends: its JSON form ({"r": header, "t": type, "i": id, "m": entries}) and
 * its header, whose value carries the user id.
 */
public interface Harvestable {

    JSONObject toJson();

    ValueBean getHeader();
}

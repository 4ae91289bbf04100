package com.callaria.apm.mobile.agent.android.util.isp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the collector places the device's address: the JSON body of its /location answer.
 */
public class IpInformation {

    private String country;

    public void parseData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            country = object.optString("country");
        } catch (JSONException e) {
            country = null;
        }
    }

    public String getCountry() {
        return country;
    }
}

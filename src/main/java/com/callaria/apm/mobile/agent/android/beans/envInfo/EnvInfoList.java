/*
 * Keeps EnvMetric items in insertion order and turns them into the JSON array that EnvInfo writes
 * under "m".
 */
package com.callaria.apm.mobile.agent.android.beans.envInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * EnvInfoList，envInfos的容器m
 */
public class EnvInfoList {

	public ArrayList<EnvMetric> items =new ArrayList<>();

	/**
	 * An empty list yields an empty array.
	 */
	public JSONArray toJSONArray() {
		JSONArray jsonArray = new JSONArray();
		for (EnvMetric item : items) {
			jsonArray.put(item.toJSONObject());
		}
		return jsonArray;
	}
}

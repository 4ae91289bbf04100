/*
 * Keeps ErrorItem entries in order and serializes each one through ErrorItem.toJSONObject into the
 * array that ErrorInfo writes under "m".
 */
package com.callaria.apm.mobile.agent.android.beans.error;

import java.util.ArrayList;

import org.json.JSONArray;

public class ErrorList {

	public ArrayList<ErrorItem> items =new ArrayList<>();

	public JSONArray toJSONArray() {
		JSONArray jsonArray = new JSONArray();
		for (ErrorItem item : items) {
			jsonArray.put(item.toJSONObject());
		}
		return jsonArray;
	}

}

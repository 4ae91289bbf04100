/*
 * Bundles an error report: an optional ErrorHeader under "r", the type "error" under "t", an id
 * under "i" and ErrorItem entries under "m". toJSONObject writes that shape. parseJSON rebuilds it
 * from a string and hands the header and each item to their fromJSON.
 */
package com.callaria.apm.mobile.agent.android.beans.error;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo extends HarvestData {

	public ErrorHeader header;

	public String type = "error";

	public String id;

	public ErrorList errors;

	/**
	 * A new report starts with an empty list and a random id. The id is built from two longs drawn
	 * from the agent's random source and is formatted as a UUID string.
	 */
	public ErrorInfo() {
		errors = new ErrorList();
		id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils
				.getRandom().nextLong()).toString();
	}

	/**
	 * Leaves errors null; parseJSON sets it once the items are read.
	 */
	public ErrorInfo(String id) {
		this.id = id;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (header != null) {
				jsonObject.put("r", header.toJSONObject());
			}
			jsonObject.put("t", type);
			jsonObject.put("i", id);
			jsonObject.put("m", errors.toJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Unlike the environment report, this reads "m" with getJSONArray, so a string without it
	 * throws JSONException and returns null. Malformed text, or an element that is not an object,
	 * also returns null. A missing "i" becomes an empty id.
	 */
	public static ErrorInfo parseJSON(String jsonString) {
		ErrorInfo errorBeanInfo = null;
		try {

			JSONObject obj = new JSONObject(jsonString);
			String id = obj.optString("i");
			JSONObject headerObj = obj.optJSONObject("r");
			errorBeanInfo = new ErrorInfo(id);
			if (headerObj != null) {
				errorBeanInfo.header = ErrorHeader.fromJSON(headerObj);
			}
			JSONArray arrayMetric = obj.getJSONArray("m");
			ErrorList errorList = new ErrorList();
			for (int i = 0; i < arrayMetric.length(); i++) {
				JSONObject metricObj = arrayMetric.getJSONObject(i);
				errorList.items.add(ErrorItem.fromJSON(metricObj));
			}
			errorBeanInfo.errors = errorList;
		} catch (JSONException e) {
			e.printStackTrace();
			errorBeanInfo = null;
		}
		return errorBeanInfo;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Null when the report was built without a header.
	 */
	@Override
	public ValueBean getHeader() {
		return header;
	}
}

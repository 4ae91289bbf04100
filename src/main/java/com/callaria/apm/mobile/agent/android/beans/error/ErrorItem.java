/*
 * One captured error, holding a time in milliseconds, a type, a message and a JSON array of stack
 * frames, each stored under its ReportKeys error constant.
 */
package com.callaria.apm.mobile.agent.android.beans.error;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorItem {

	public long timestamp;

	public String type;

	public String message;

	/**
	 * Kept as the parsed JSON array rather than converted, so the frames are written back in the
	 * same form they were read.
	 */
	public JSONArray frames;

	/**
	 * Stamps the item with the current time in milliseconds.
	 */
	public ErrorItem(){
		timestamp = System.currentTimeMillis();
	}

	public ErrorItem(long timestamp){
		this.timestamp = timestamp;
	}

	/**
	 * fromJSON reads the same keys back, so a round trip keeps each field. A null frames drops its
	 * key.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ReportKeys.dataTimestampKey, timestamp);
			jsonObject.put(ReportKeys.errorTypeKey, type);
			jsonObject.put(ReportKeys.errorMessageKey, message);
			jsonObject.put(ReportKeys.errorStackKey, frames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Absent keys give timestamp 0, an empty type and message, and null frames, which toJSONObject
	 * then leaves out.
	 */
	public static ErrorItem fromJSON(JSONObject obj){
		long timestamp = obj.optLong(ReportKeys.dataTimestampKey);
		ErrorItem errorItem = new ErrorItem(timestamp);
		errorItem.type = obj.optString(ReportKeys.errorTypeKey);
		errorItem.message = obj.optString(ReportKeys.errorMessageKey);
		errorItem.frames = obj.optJSONArray(ReportKeys.errorStackKey);
		return errorItem;
	}
}

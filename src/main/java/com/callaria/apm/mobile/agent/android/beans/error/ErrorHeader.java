package com.callaria.apm.mobile.agent.android.beans.error;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHeader extends ValueBean {

	public String detail;

	public String name;

	public String reason;

	public String extra;


	public ErrorHeader() {
		this.value = Agent.getImpl().getAppKey();
	}

	/**
	 * Keys by field: name to operationInfoIdKey, detail to envInfoIdKey, reason to
	 * threadInfoIdKey, extra to resourceIdKey. Null fields are omitted.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ReportKeys.userIdKey, value);
			jsonObject.put(ReportKeys.operationInfoIdKey, name);
			jsonObject.put(ReportKeys.envInfoIdKey, detail);
			jsonObject.put(ReportKeys.threadInfoIdKey, reason);
			jsonObject.put(ReportKeys.resourceIdKey, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Constructing calls Agent.getImpl() first; the parsed user id then replaces the value it set.
	 */
	public static ErrorHeader fromJSON(JSONObject obj) {
		ErrorHeader errorHeader = new ErrorHeader();
		errorHeader.value = obj.optString(ReportKeys.userIdKey);
		errorHeader.name = obj.optString(ReportKeys.operationInfoIdKey);
		errorHeader.detail = obj.optString(ReportKeys.envInfoIdKey);
		errorHeader.reason = obj.optString(ReportKeys.threadInfoIdKey);
		errorHeader.extra = obj.optString(ReportKeys.resourceIdKey, null);
		return errorHeader;
	}

}

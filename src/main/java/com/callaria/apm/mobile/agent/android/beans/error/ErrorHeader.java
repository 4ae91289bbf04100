/*
 * Header of an error report: the app key plus ids linking the error to operation, environment,
 * thread and resource reports, each stored under its ReportKeys constant.
 */
package com.callaria.apm.mobile.agent.android.beans.error;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHeader extends ValueBean {

	public String envInfoId;

	public String operationId;

	public String threadReportId;

	public String resourceReportId;


	/**
	 * The app key comes from the running agent at construction, and that includes objects made by
	 * fromJSON.
	 */
	public ErrorHeader() {
		this.value = Agent.getImpl().getAppKey();
	}

	/**
	 * Keys by field: operationId to operationInfoIdKey, envInfoId to envInfoIdKey, threadReportId
	 * to threadInfoIdKey, resourceReportId to resourceIdKey. Null fields are omitted.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ReportKeys.userIdKey, value);
			jsonObject.put(ReportKeys.operationInfoIdKey, operationId);
			jsonObject.put(ReportKeys.envInfoIdKey, envInfoId);
			jsonObject.put(ReportKeys.threadInfoIdKey, threadReportId);
			jsonObject.put(ReportKeys.resourceIdKey, resourceReportId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The first four keys fall back to an empty string, but the resource id falls back to null. A
	 * header without a resource id therefore round-trips without that key. A missing operation id
	 * comes back as "" and is then written out as an empty string.
	 */
	public static ErrorHeader fromJSON(JSONObject obj) {
		ErrorHeader errorHeader = new ErrorHeader();
		errorHeader.value = obj.optString(ReportKeys.userIdKey);
		errorHeader.operationId = obj.optString(ReportKeys.operationInfoIdKey);
		errorHeader.envInfoId = obj.optString(ReportKeys.envInfoIdKey);
		errorHeader.threadReportId = obj.optString(ReportKeys.threadInfoIdKey);
		errorHeader.resourceReportId = obj.optString(ReportKeys.resourceIdKey, null);
		return errorHeader;
	}

}

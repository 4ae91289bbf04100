/*
 * Holds the agent's configuration with built-in defaults, overwrites the values from a JSON object
 * and writes them back under the same snake_case keys. ConfigInfo creates one and fills it from
 * the "body" object of a config message, so parseData after toJSONObject restores every value.
 */
package com.callaria.apm.mobile.agent.android.beans.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConfigData，存储配置信息body
 */
public class ConfigData {

	public int response_body_limit = 1024;

	/**
	 * This field has no initializer, so it stays 0 until parseData reads a value.
	 */
	public long server_timestamp;

	public int report_max_transaction_count = 1000;

	public int activity_trace_total_count = 100;

	public int error_limit = 50;

	public int stack_trace_limit = 100;

	public int report_max_transaction_age = 600;

	public int data_report_period = 60;

	public boolean connect_network_errors = true;

	public int apdex_threshold = 10;

	public int h5_apdex_threshold = 2000;

	public boolean agent_enable = true;

	/**
	 * A null object leaves every default in place. Otherwise each key is read with optInt, optLong
	 * or optBoolean, so an absent key sets its field to 0 or false instead of keeping the
	 * initializer. For example, an object holding only agent_enable true leaves data_report_period
	 * at 0 and connect_network_errors at false.
	 */
	public void parseData(JSONObject jsonObject) {
		if (jsonObject != null) {
			response_body_limit = jsonObject.optInt("response_body_limit");
			server_timestamp = jsonObject.optLong("server_timestamp");
			report_max_transaction_count = jsonObject.optInt("report_max_transaction_count");
			activity_trace_total_count = jsonObject.optInt("activity_trace_total_count");
			error_limit = jsonObject.optInt("error_limit");
			stack_trace_limit = jsonObject.optInt("stack_trace_limit");
			report_max_transaction_age = jsonObject.optInt("report_max_transaction_age");
			data_report_period = jsonObject.optInt("data_report_period");
			connect_network_errors = jsonObject.optBoolean("connect_network_errors");
			apdex_threshold = jsonObject.optInt("apdex_threshold");
			h5_apdex_threshold = jsonObject.optInt("h5_apdex_threshold");
			agent_enable = jsonObject.optBoolean("agent_enable");
		}
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("response_body_limit", response_body_limit);
			jsonObject.put("server_timestamp", server_timestamp);
			jsonObject.put("report_max_transaction_count", report_max_transaction_count);
			jsonObject.put("activity_trace_total_count", activity_trace_total_count);
			jsonObject.put("error_limit", error_limit);
			jsonObject.put("stack_trace_limit", stack_trace_limit);
			jsonObject.put("report_max_transaction_age", report_max_transaction_age);
			jsonObject.put("data_report_period", data_report_period);
			jsonObject.put("connect_network_errors", connect_network_errors);
			jsonObject.put("apdex_threshold", apdex_threshold);
			jsonObject.put("h5_apdex_threshold", h5_apdex_threshold);
			jsonObject.put("agent_enable", agent_enable);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

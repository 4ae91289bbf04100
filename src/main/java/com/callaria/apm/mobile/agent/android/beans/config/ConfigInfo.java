/*
 * Wraps a config message: a method, a config_id and a ConfigData body, read from a JSON string and
 * written back under the keys method, config_id and body.
 */
package com.callaria.apm.mobile.agent.android.beans.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConfigInfo，存储配置信息
 */
public class ConfigInfo {

	public String config_id;

	public String method;

	public ConfigData data;

	private static ConfigInfo instance;


	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static ConfigInfo getDefaultConfigInfo() {
		if (instance == null) instance = new ConfigInfo();
		return instance;
	}

	public ConfigInfo() {
		data = new ConfigData();
	}
	/**
	 * 从json数据中解析信息
	 * @param jsonString
	 */
	public boolean parseData(String jsonString) {

		// Returns false on text that is not JSON or lacks method or config_id. Method is assigned
		// before config_id is read, so a message lacking only config_id still changes method. A
		// missing body yields a fresh ConfigData that keeps all defaults.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			method = jsonObject.getString("method");
			config_id = jsonObject.getString("config_id");
			JSONObject configObject = jsonObject.optJSONObject("body");
			data = new ConfigData();
			data.parseData(configObject);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", method);
			jsonObject.put("config_id", config_id);
			jsonObject.put("body", data.toJSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

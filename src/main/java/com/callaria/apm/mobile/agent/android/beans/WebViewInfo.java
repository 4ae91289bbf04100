/*
 * Holds three identifiers for one web view and writes them to a JSON object under keys named like
 * the fields.
 */
package com.callaria.apm.mobile.agent.android.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewInfo，存储每个webview的dataId、visualId、webviewId
 */
public class WebViewInfo {
	public String dataId;

	public String visualId;

	public String webview;

	public WebViewInfo() {
	}

	/**
	 * A null field drops its key, because put with a null value removes that name.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("dataId", dataId);
			jsonObject.put("visualId", visualId);
			jsonObject.put("webview", webview);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

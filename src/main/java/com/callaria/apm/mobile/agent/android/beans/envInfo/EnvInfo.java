/*
 * Bundles an environment report: an optional EnvHeader under "r", the type "env_info" under "t",
 * an id under "i" and the EnvMetric list under "m". toJSONObject writes that shape. parseJSON
 * rebuilds it from a string and hands the header and each metric to their own fromJSON.
 */
package com.callaria.apm.mobile.agent.android.beans.envInfo;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EnvInfo，包涵环境信息
 */

public class EnvInfo extends HarvestData {

	public EnvHeader agentHeader;

	public String type = "env_info";

	public String id;

	public EnvInfoList envInfos;

	/**
	 * Starts with an empty metric list, while id stays null until it is assigned.
	 */
	public EnvInfo(){
		envInfos = new EnvInfoList();
	}

	/**
	 * Leaves envInfos null; parseJSON fills it after reading the metrics.
	 */
	public EnvInfo(String id) {
		this.id = id;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (agentHeader != null) {
				jsonObject.put("r", agentHeader.toJSONObject());
			}
			jsonObject.put("t", type);
			jsonObject.put("i", id);
			jsonObject.put("m", envInfos.toJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * A missing "i" gives an empty id, and type is not read back, so it keeps "env_info".
	 * Malformed text, or an element of "m" that is not an object, returns null rather than a
	 * partly built report.
	 */
	public static EnvInfo parseJSON(String jsonString) {
		EnvInfo operationBeanInfo = null;
		try {

			JSONObject obj = new JSONObject(jsonString);
			String id = obj.optString("i");
			 operationBeanInfo = new EnvInfo(id);

			JSONObject agentObj = obj.optJSONObject("r");
			if (agentObj != null) {
				operationBeanInfo.agentHeader = EnvHeader.fromJSON(agentObj);
			}

			JSONArray arrayMetric = obj.optJSONArray("m");
			EnvInfoList envInfoList = new EnvInfoList();
			for (int i = 0; i < arrayMetric.length(); i++) {
				JSONObject metricObj = arrayMetric.getJSONObject(i);
				envInfoList.items.add(EnvMetric.fromJSON(metricObj));
			}
			operationBeanInfo.envInfos = envInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
			operationBeanInfo = null;
		}
		return operationBeanInfo;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public ValueBean getHeader() {
		return agentHeader;
	}



}

/*
 * Carries the app key as the header of an environment report, written and read under
 * ReportKeys.userIdKey.
 */
package com.callaria.apm.mobile.agent.android.beans.envInfo;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvHeader extends ValueBean {

	public EnvHeader(){
		value = Agent.getImpl().getAppKey();
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ReportKeys.userIdKey, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static EnvHeader fromJSON(JSONObject obj) {
		// The constructor first fills value from the agent, and the stored value then replaces it;
		// an absent key leaves an empty string.
		EnvHeader envHeader = new EnvHeader();
		envHeader.value = obj.optString(ReportKeys.userIdKey);
		return envHeader;
	}
}

/*
 * The list of queued harvest items, turned into a JSON array for reporting; each item is filled in
 * with agent defaults just before it is serialized.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestItem;
import com.callaria.apm.mobile.agent.android.harvest.type.Harvestable;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestableList;

import java.util.List;

import org.json.JSONArray;

public class HarvestPayload extends HarvestableList<HarvestItem> {
	public long startTime;
	public long endTime;

	// 得到当前缓存列表的JSONArray
	@Override
	public JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		List<HarvestItem> list = harvestables.toList();
		if (list.size() > 0) {
			for (Harvestable harvestableObject : list) {
				// An EnvInfo without a header is swapped for the agent's current env info before
				// it is serialized.
				if (harvestableObject.getHeader() == null) {
					if (harvestableObject instanceof EnvInfo) {
						harvestableObject = Agent.getImpl().getEnvInfo();
					}
				}
				if (harvestableObject.getHeader() != null) {
					// A header whose value is null or empty gets the app key, which changes the
					// stored item in place.
					if (TextUtils.isEmpty(harvestableObject.getHeader().value)) {
						harvestableObject.getHeader().value = Agent.getImpl().getAppKey();
					}
				}
				jsonArray.put(harvestableObject.toJson());
			}
		}
		return jsonArray;
	}

	public List<HarvestItem> getHarvestables() {
		return harvestables.toList();
	}

}

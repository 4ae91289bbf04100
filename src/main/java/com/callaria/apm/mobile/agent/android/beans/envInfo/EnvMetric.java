package com.callaria.apm.mobile.agent.android.beans.envInfo;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EnvMetric，实际的环境信息数据
 */
public class EnvMetric {

	public long timestamp;

	public double totalMemory;

	public double usedMemory;

	public double usedCpu;

	public double totalDisk;

	public double usedDisk;

	public double totalExtDisk;

	public double usedExtDisk;

	public int orientation;

	public int subtypeCode;

	public String networkType;

	/**
	 * Stamps creation time in epoch milliseconds; fromJSON uses the other constructor to keep the
	 * reported time.
	 */
	public EnvMetric(){
		timestamp = System.currentTimeMillis();
	}

	public EnvMetric(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Pairing: totalMemory to totalMemoryKey through usedExtDisk to usedExtDiskKey, orientation to
	 * orientationKey, subtypeCode to supervisorKey, networkType to networkTypeKey; fromJSON reads
	 * the same keys. put rejects NaN or infinite doubles, and the catch then returns only the keys
	 * put before.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ReportKeys.dataTimestampKey, timestamp);
			jsonObject.put(ReportKeys.totalMemoryKey, totalMemory);
			jsonObject.put(ReportKeys.usedMemoryKey, usedMemory);
			jsonObject.put(ReportKeys.usedCpuKey, usedCpu);
			jsonObject.put(ReportKeys.totalDiskKey, this.totalDisk);
			jsonObject.put(ReportKeys.usedDiskKey, usedDisk);
			jsonObject.put(ReportKeys.totalExtDiskKey, totalExtDisk);
			jsonObject.put(ReportKeys.usedExtDiskKey, usedExtDisk);
			jsonObject.put(ReportKeys.orientationKey, orientation);
			jsonObject.put(ReportKeys.supervisorKey, subtypeCode);
			jsonObject.put(ReportKeys.networkTypeKey, networkType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Missing doubles become NaN, a missing int 0 and a missing networkType an empty string; a NaN
	 * later stops toJSONObject at that key.
	 */
	public static EnvMetric fromJSON(JSONObject obj) {
		long timestamp = obj.optLong(ReportKeys.dataTimestampKey);
		EnvMetric envMetric = new EnvMetric(timestamp);
		double totalMemory = obj.optDouble(ReportKeys.totalMemoryKey);
		double usedMemory = obj.optDouble(ReportKeys.usedMemoryKey);
		double usedCpu = obj.optDouble(ReportKeys.usedCpuKey);
		double totalDisk = obj.optDouble(ReportKeys.totalDiskKey);
		double usedDisk = obj.optDouble(ReportKeys.usedDiskKey);
		double totalExtDisk = obj.optDouble(ReportKeys.totalExtDiskKey);
		double usedExtDisk = obj.optDouble(ReportKeys.usedExtDiskKey);
		int orientation = obj.optInt(ReportKeys.orientationKey);
		int power = obj.optInt(ReportKeys.supervisorKey);
		String networkType = obj.optString(ReportKeys.networkTypeKey);

		envMetric.totalMemory = totalMemory;
		envMetric.usedMemory = usedMemory;
		envMetric.usedCpu = usedCpu;
		envMetric.totalDisk = totalDisk;
		envMetric.usedDisk = usedDisk;
		envMetric.totalExtDisk = totalExtDisk;
		envMetric.usedExtDisk = usedExtDisk;
		envMetric.orientation = orientation;
		envMetric.subtypeCode = power;
		envMetric.networkType = networkType;
		return envMetric;
	}
}

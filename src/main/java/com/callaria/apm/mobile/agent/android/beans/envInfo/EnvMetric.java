package com.callaria.apm.mobile.agent.android.beans.envInfo;

import com.callaria.apm.mobile.agent.android.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EnvMetric，实际的环境信息数据
 */
public class EnvMetric {

	public long timestamp;

	public double firstValue;

	public double secondValue;

	public double thirdValue;

	public double fourthValue;

	public double fifthValue;

	public double sixthValue;

	public double seventhValue;

	public int typeCode;

	public int subtypeCode;

	public String label;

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
	 * Pairing: firstValue to totalMemoryKey through seventhValue to usedExtDiskKey, typeCode to
	 * orientationKey, subtypeCode to supervisorKey, label to networkTypeKey; fromJSON reads the
	 * same keys. put rejects NaN or infinite doubles, and the catch then returns only the keys put
	 * before.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ReportKeys.dataTimestampKey, timestamp);
			jsonObject.put(ReportKeys.totalMemoryKey, firstValue);
			jsonObject.put(ReportKeys.usedMemoryKey, secondValue);
			jsonObject.put(ReportKeys.usedCpuKey, thirdValue);
			jsonObject.put(ReportKeys.totalDiskKey, this.fourthValue);
			jsonObject.put(ReportKeys.usedDiskKey, fifthValue);
			jsonObject.put(ReportKeys.totalExtDiskKey, sixthValue);
			jsonObject.put(ReportKeys.usedExtDiskKey, seventhValue);
			jsonObject.put(ReportKeys.orientationKey, typeCode);
			jsonObject.put(ReportKeys.supervisorKey, subtypeCode);
			jsonObject.put(ReportKeys.networkTypeKey, label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Missing doubles become NaN, a missing int 0 and a missing label an empty string; a NaN later
	 * stops toJSONObject at that key.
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

		envMetric.firstValue = totalMemory;
		envMetric.secondValue = usedMemory;
		envMetric.thirdValue = usedCpu;
		envMetric.fourthValue = totalDisk;
		envMetric.fifthValue = usedDisk;
		envMetric.sixthValue = totalExtDisk;
		envMetric.seventhValue = usedExtDisk;
		envMetric.typeCode = orientation;
		envMetric.subtypeCode = power;
		envMetric.label = networkType;
		return envMetric;
	}
}

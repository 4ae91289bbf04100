/*
 * Lists the three reasons harvesting can be disabled, with name lookup and a copy of all values.
 */
package com.callaria.apm.mobile.agent.android.harvest;

public enum HarvestDisableReason {
	DISABLE_AGENT, DISABLE_APP, DISABLE_APP_KEY;

	public static HarvestDisableReason fromName(String name) {
		return Enum.valueOf(HarvestDisableReason.class, name);
	}

	public static HarvestDisableReason[] getAll() {
		return (HarvestDisableReason[]) values().clone();
	}
}

/*
 * Keeps the agent config for user info reporting and sets it only once.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserInfoHarvest {
	private static final String USER_INFO_PATH = "/android/v1/userinfo/user";
	private static final AtomicBoolean initialized = new AtomicBoolean(false);
	private static AgentConfig agent;
	private static final int TIMEOUT_MS = 5000;
	
	public static void initialize(AgentConfig agent) {
		// compareAndSet lets only the first call store its agent config, even across threads;
		// later calls are ignored.
		if (initialized.compareAndSet(false, true))
			UserInfoHarvest.agent = agent;
	}


	public static void report(HarvestData harvestData, boolean lpa) {
	}
}

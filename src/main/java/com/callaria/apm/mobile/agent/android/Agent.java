package com.callaria.apm.mobile.agent.android;

import android.content.Context;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.util.Codec;

/**
 * {@link Agent} contains apis for application developers
 *
 */
public class Agent {
	private static final String TAG = "com.example.mobile.agent";
	/**
	 * CollectionAgent version.
	 */
	public static final String VERSION = "R13";

	/**
	 * Default agent.
	 */
	private static final AgentCore defaultAgent = new NoOpAgent();

	/**
	 * Synchronization lock for modifying CollectionAgent implementation state.
	 */
	private static Object lock = new Object();

	/**
	 * Agent implementation.
	 */
	private static AgentCore agentImpl = defaultAgent;

	/**
	 * Starts the CollectionAgent.
	 */
	public static void initialize(Context context, AgentConfig config) {
		// The constructor can throw AgentException2 for a missing app version. Either exception is
		// only logged. If construction fails, the previous implementation stays installed. If
		// start() fails, the new one stays installed.
		try {
			setImpl(new AndroidAgentImpl(context, config));
			start();
		} catch (AgentException2 e) {
			Log.w(TAG, "Failed to initialize the agent: " + e.getMessage());
		} catch (AgentException e) {
			Log.w(TAG, "Failed to initialize the agent: " + e.getMessage());
		}
	}

	/**
	 * Set the CollectionAgent implementation instance.
	 */
	public static void setImpl(AgentCore impl) {
		// Every read and write of agentImpl goes through this lock, so callers on any thread see
		// the latest implementation.
		synchronized (lock) {
			// Fall back to the default agent when impl is null
			agentImpl = (impl == null) ? defaultAgent : impl;
		}
	}

	/**
	 * Get the CollectionAgent implementation instance.
	 */
	public static AgentCore getImpl() {
		synchronized (lock) {
			return agentImpl;
		}
	}

	/**
	 * Returns the version of CollectionAgent.
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Disable the CollectionAgent instrumentation.
	 */
	public static void disable() {
		getImpl().stop();
	}

	/**
	 * If the CollectionAgent instrumentation has been disabled.
	 */
	public static boolean isDisabled() {
		return getImpl().isRunning();
	}

	/**
	 * Starts the agent.
	 */
	public static void start() {
		getImpl().start();
	}

	/**
	 * Stops the agent, optionally performing a final harvest.
	 */
	public static void stop(boolean performFinalHarvest) {
		// The flag goes straight to setEnabled, which runs a final harvest only when it is true.
		getImpl().setEnabled(performFinalHarvest);
	}

	public static Context getContext() {
		return getImpl().getContext();
	}

    public static Codec getDeviceInfo() {
        return getImpl().getCodec();
    }

    public static AgentConfig getConfig() {
        return getImpl().getAgentInfo();
    }
}

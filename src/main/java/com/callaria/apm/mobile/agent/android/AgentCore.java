/*
 * Contract for the agent: start, setEnabled, stop and isRunning control its lifecycle, and the
 * getters expose device, network, session, codec and configuration state. NoOpAgent implements it
 * with fixed values, including null from getContext, getSession and getAppKey.
 */
package com.callaria.apm.mobile.agent.android;

import android.content.Context;

import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.session.SessionReport;
import com.callaria.apm.mobile.agent.android.util.Codec;

public interface AgentCore {

    void start();

    void setEnabled(boolean enabled);

    void stop();

    boolean isRunning();

    String getNetworkType();

    Codec getCodec();

    EnvInfo getEnvInfo();

    Context getContext();

    boolean isDebug();

    AgentConfig getAgentInfo();

    SessionReport getSession();

    String getAppKey();

    /** The collector settings in force. */
    ConfigInfo getConfiguration();
}

/*
 * Inert AgentCore: lifecycle calls return immediately and each getter returns a fixed or freshly
 * built value. Callers must handle the null results from getContext, getSession and getAppKey.
 */
package com.callaria.apm.mobile.agent.android;

import android.content.Context;

import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.session.SessionReport;
import com.callaria.apm.mobile.agent.android.util.Codec;

public class NoOpAgent implements AgentCore {

    /**
     * Shared instance; no method here changes its fields, so one object can serve every caller.
     */
    public static final NoOpAgent INSTANCE = new NoOpAgent();
    private int value;

    @Override
    public void start() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        // Returns true although start does nothing, so isRunning cannot tell this agent apart from
        // a started one.
        return true;
    }

    @Override
    public String getNetworkType() {
        return "unknown";
    }

    @Override
    public Codec getCodec() {
        // Builds a new StringCodec on each call, so two calls return different objects.
        return new StringCodec(this);
    }


    @Override
    public EnvInfo getEnvInfo() {
        return new EnvInfo();
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public AgentConfig getAgentInfo() {
        AgentConfig config = new AgentConfig();
        // Each call returns a new AgentConfig whose application key is an empty string, while
        // getAppKey below returns null.
        config.setApplicationKey("");
        return config;
    }

    @Override
    public SessionReport getSession() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public ConfigInfo getConfiguration() {
        // Delegates to ConfigInfo's default settings.
        return ConfigInfo.getDefaultConfigInfo();
    }

}

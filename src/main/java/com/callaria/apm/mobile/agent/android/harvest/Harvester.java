/*
 * Runs a state machine in which each harvest() call performs one cycle. A cycle first drops stored
 * items retried three or more times, then acts on the current state: configure from the agent
 * config, connect and load the collector's config, send drained data, or shut the agent down.
 * transitionTo enforces allowed moves and sets a transitioning flag, so after the first transition
 * in a cycle any later ones are ignored until harvest() clears the flag. Failed connects stretch
 * the harvest period. Error responses to sends raise the retry count on stored data.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import android.text.TextUtils;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.Demeter;
import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.beans.interval.IntervalBean;
import com.callaria.apm.mobile.agent.android.beans.interval.IntervalEntry;
import com.callaria.apm.mobile.agent.android.beans.interval.IntervalResult;
import com.callaria.apm.mobile.agent.android.cacheinfolist.ResourceCache;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestItem;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.Persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Harvester {
    public enum State {
        UNINITIALIZED,
        DISCONNECTED,
        CONNECTED,
        DISABLED,
        SHUTDOWN
    }

    private final Logger2 logger = LoggerFactory.getLogger();
    private HarvestConnection connection;
    private AgentConfig agentConfig;
    private State state;
    private HarvestStore harvestAdapter;
    /**
     * Set by setState and cleared at the start of harvest(). While it is true, transitionTo logs
     * and ignores requests.
     */
    protected boolean transitioning;
    /**
     * Counts consecutive failed connects since the last successful config and drives the back-off
     * in handleDisconnected.
     */
    private int failedAttempts;
    /**
     * Holds the harvest period captured at the first failure; every back-off step multiplies this
     * base, not the already stretched period.
     */
    private long baseHarvestPeriod;
    private ConfigInfo configInfo;
    private final Collection<HarvestCallback> harvestListeners;

    public Harvester() {
        this.state = State.UNINITIALIZED;
        // The default config is used until the collector supplies one; isConfigured stays false
        // while config_id is empty.
        this.configInfo = ConfigInfo.getDefaultConfigInfo();
        this.harvestListeners = new ArrayList();
        this.failedAttempts = 0;
    }

    /**
     * Needs setAgentConfig and setConnection first; with a null connection the setters below
     * throw, and harvest() catches and reports the exception.
     */
    protected void configure() {
        if (this.agentConfig == null) {
            this.logger.error("Agent configuration unavailable.");
        } else {
            this.configInfo = HarvestManager.getCurrentConfig();
            HarvestManager.configure(Agent.getImpl().getConfiguration());
            this.connection.setCollectorHost(this.agentConfig.getCollectorAddress());
            this.connection.setApplicationToken(this.agentConfig.getApplicationKey());
            this.connection.setUseSsl(this.agentConfig.isUseSsl());
            this.transitionTo(State.DISCONNECTED);
            // Re-entering harvest() clears the transitioning flag and runs handleDisconnected at
            // once, so configuring and the first connect attempt happen in one outer call.
            this.harvest();
        }
    }

    public boolean isConfigured() {
        return !TextUtils.isEmpty(this.configInfo.config_id);
    }

    protected void handleDisconnected() {
        Log.i("jdoe", "disconnected()");
        // A null response means the collector could not be reached, as opposed to an error reply.
        HarvestResponse response = this.connection.sendConnect();
        if (response == null) {
            // back off: the period grows by one step every three failed attempts
            if (this.failedAttempts == 0) {
                this.baseHarvestPeriod = HarvestManager.getHarvestPeriod();
            }
            // The pre-increment value is used. With a base of 60, attempts 0–2 give 60, attempts
            // 3–5 give 120, and attempts 6–8 give 180.
            HarvestManager.setHarvestPeriod((this.failedAttempts++ / 3 + 1L) * this.baseHarvestPeriod);
            AgentLog.getInstance().info("agent.connect", "Unable to connect to the Collector.");
        } else {
            if (response.isOK()) {
                this.configInfo = this.parseConfig(response);
                // A reply with no config_id leaves the state DISCONNECTED, and failedAttempts is
                // not reset, so the next harvest tries to connect again.
                if (this.configInfo == null) {
                    AgentLog.getInstance().info("agent.connect", "Unable to configure Harvester using Collector configuration.");
                } else {
                    // After a success, the next failure starts the back-off from a freshly
                    // captured base.
                    this.failedAttempts = 0;
                    this.applyConfig(this.configInfo);
                    this.transitionTo(State.CONNECTED);
                    Log.i("agent.connect", "Successfully connected to collector server.");
                }
            } else {
                if (response != null) {
                    AgentLog.getInstance().info("agent.connect", "response = " + response.getResponseBody());
                }

                this.handleErrorResponse(response);//处理errorcode
            }
        }
    }

    /**
     * Acts only once a config_id exists. It drains the adapter, stamps the end time, and folds the
     * cached resource count for [startTime, endTime] into a single interval event before sending.
     */
    protected void handleConnected() {
        AgentLog.getInstance().info("agent.connect", "Harvester: connected");
        if (this.isConfigured()) {
            HarvestPayload data = this.harvestAdapter.drain();
            data.endTime = System.currentTimeMillis();
            int resourceCount = ResourceCache.getInstance().countResources(data.startTime, data.endTime);
            if (resourceCount != 0) {
                IntervalBean intervalBean = new IntervalBean();
                intervalBean.result = new IntervalResult();
                IntervalEntry intervalEntry = new IntervalEntry();
                intervalEntry.count = resourceCount;//资源请求的数量
                intervalBean.items.entries.add(intervalEntry);
                // Moving startTime to endTime and clearing the cache keep the same resources from
                // being counted again in the next window.
                data.startTime = data.endTime;
                HarvestManager.addHarvestEvent(intervalBean);
                ResourceCache.getInstance().clearResources();
            }

            // Nothing is sent when the payload serializes to an empty array. The JSON is rebuilt
            // on each toJsonArray call.
            if (data != null && data.toJsonArray().length() > 0) {
                Log.i("jdoe", "senddata = " + data.toJsonArray().toString());
                this.handleResponse(this.connection.sendData(data.toJsonArray().toString()));
            }
        }

    }

    /**
     * A null or unknown response changes nothing. An error response ages the stored data, runs
     * error handling and starts the adapter. A success applies any config in the body and stops
     * the adapter.
     */
    private void handleResponse(HarvestResponse response) {
        if (response == null || response.isUnknown()) {
            Log.i("agent.connect", "handleResponse failed response is null");
        } else if (response.isError()) {
            Log.i("agent.connect", "handleResponse failed response = " + response.getResponseBody());
            this.expireStoredData();
            this.handleErrorResponse(response);
            this.harvestAdapter.start();
        } else {
            Log.i("agent.connect", "handleResponse success");
            HttpHelper.handleConfigResponse(response.getStatusCode(), response.getResponseBody());
            this.harvestAdapter.stop();
        }
    }

    private void handleErrorResponse(HarvestResponse response) {
        // The state is read before any transition. As a result, UNAUTHORIZED or FORBIDDEN only
        // drop a CONNECTED harvester back to DISCONNECTED, and a failed connect simply stays
        // DISCONNECTED.
        boolean wasConnected = this.state == State.CONNECTED;
        switch (response.getResponseCode()) {
            case UNAUTHORIZED:
                if (wasConnected) {
                    this.transitionTo(State.DISCONNECTED);
                }
                break;
            case FORBIDDEN:
                this.logger.error("Unexpected Collector response: FORBIDDEN");
                if (wasConnected) {
                    this.transitionTo(State.DISCONNECTED);
                }
                break;
            case UNSUPPORTED_MEDIA_TYPE:
            case ENTITY_TOO_LARGE:
                this.logger.error("Invalid data was sent to the Collector server.");
                break;
            case COMMAND_SHUTDOWN:
                AgentLog.getInstance().info("cn.uyun.mobile.agent","Collector has commanded agent to shutdown.");
                // SHUTDOWN and DISABLED are only acted on during the next harvest(), which then
                // calls shutdown() or disable().
                this.transitionTo(State.SHUTDOWN);
                break;
            case COMMAND_DISABLE:
                String option = response.getResponseBody();

                try {
                    this.transitionTo(State.DISABLED);
                } catch (IllegalArgumentException e) {
                    this.logger.error("unrecognized disable option: " + option);
                }
                break;
            default:
                this.logger.error("An unknown error occurred when connecting to the Collector server.");
                break;
        }
    }

    protected void disable() {
        this.logger.info("agent will be disabled");
        Demeter.shutdown(false);
    }

    protected void shutdown() {
        this.logger.info("agent will be shutdown");
        Demeter.shutdown(false);
    }

    /**
     * An exception from any step is logged and passed to HealthReporter instead of escaping to the
     * caller.
     */
    protected void harvest() {
        AgentLog.getInstance().info("agent.connect", "Harvester state: " + this.state);
        // Cleared before dispatch, so each cycle may make one transition.
        this.transitioning = false;

        try {
            this.prepareHarvest();
            switch (this.state) {
                case UNINITIALIZED:
                    this.configure();
                    return;
                case DISCONNECTED:
                    this.handleDisconnected();
                    return;
                case CONNECTED:
                    this.handleConnected();
                    return;
                case DISABLED:
                    this.disable();
                    return;
                case SHUTDOWN:
                    this.shutdown();
                    return;
                default:
                    throw new IllegalStateException();
            }
        } catch (Exception e) {
            this.logger.error("Exception encountered while attempting to harvest", e);
            HealthReporter.reportException(e);
        }

    }

    /**
     * Null and same-state requests are silently ignored. The switch relies on fall-through, so a
     * target missing from one case's list is checked against later cases. For example, CONNECTED
     * to UNINITIALIZED fails the CONNECTED list, reaches default and throws "CONNECTED ->
     * UNINITIALIZED". DISABLED and SHUTDOWN have no case and always throw.
     */
    protected void transitionTo(State newState) {
        if (this.transitioning) {
            this.logger.debug("Ignoring multiple transition: " + newState);
        } else if (newState != null && this.state != newState) {
            String message = this.state.name() + " -> " + newState.name();
            switch (this.state) {
                case UNINITIALIZED:
                    if (this.isOneOf(newState, State.DISCONNECTED, newState, State.CONNECTED, State.DISABLED)) {
                        break;
                    }
                case DISCONNECTED:
                    if (this.isOneOf(newState, State.UNINITIALIZED, State.CONNECTED, State.DISABLED, State.SHUTDOWN)) {
                        break;
                    }
                case CONNECTED:
                    if (this.isOneOf(newState, State.DISCONNECTED, State.DISABLED, State.SHUTDOWN)) {
                        break;
                    }
                default:
                    throw new IllegalStateException(message);
            }

            this.setState(newState);
        }
    }

    /**
     * The raw body is persisted under "config" before validity is checked, so a body without
     * config_id is stored too. A null body or a missing config_id gives null.
     */
    private ConfigInfo parseConfig(HarvestResponse response) {
        ConfigInfo info = new ConfigInfo();
        if (response.getResponseBody() != null) {
            info.parseData(response.getResponseBody());
            Persistence.store(Agent.getContext(), "config", response.getResponseBody());
        }

        return info.config_id == null ? null : info;
    }

    private void applyConfig(ConfigInfo info) {
        HarvestManager.configure(info);
    }

    private void setState(State newState) {
        this.logger.debug("Harvester changing state: " + this.state + " -> " + newState);
        this.state = newState;
        this.transitioning = true;
    }

    /**
     * Uses a linear scan with an identity comparison; an empty possibleStates returns false.
     */
    private boolean isOneOf(State state, State... possibleStates) {
        boolean result = false;
        State[] arr = possibleStates;
        int len = possibleStates.length;

        for (int i = 0; i < len; ++i) {
            State actual = arr[i];
            if (state == actual) {
                result = true;
                break;
            }
        }

        return result;
    }

    public State getState() {
        return this.state;
    }

    public boolean isStopped() {
        return State.DISABLED == this.state || State.SHUTDOWN == this.state;
    }

    /**
     * A null listener is rejected and a stack trace is printed to show the caller. Duplicates are
     * skipped, and the check and the add share one lock.
     */
    public void addHarvestListener(HarvestCallback listener) {
        if (listener == null) {
            this.logger.error("Can't add null harvest listener");
            (new Exception()).printStackTrace();

        } else {
            synchronized (this.harvestListeners) {
                if (!this.harvestListeners.contains(listener)) {
                    this.harvestListeners.add(listener);
                }

            }
        }
    }

    public void removeHarvestListener(HarvestCallback listener) {
        synchronized (this.harvestListeners) {
            if (this.harvestListeners.contains(listener)) {
                this.harvestListeners.remove(listener);
            }

        }
    }

    /**
     * Returns a snapshot copy, but it does not take the lock used by add and remove.
     */
    private Collection<HarvestCallback> copyHarvestListeners() {
        return new ArrayList(this.harvestListeners);
    }

    public void setHarvestAdapter(HarvestStore adapter) {
        this.harvestAdapter = adapter;
    }

    public void prepareHarvest() {
        this.submitStoredData();
    }

    /**
     * Matches are gathered first and removed afterwards, keeping removal out of the loop over
     * getHarvestables(). For example, items with retry counts 0, 3 and 5 leave only the first.
     */
    public void submitStoredData() {
        HarvestPayload payload = this.harvestAdapter.getHarvestData();
        if (payload.count() != 0) {
            // items that have already been retried three times or more
            List<HarvestItem> list = new ArrayList<>();

            for (HarvestItem data : payload.getHarvestables()) {
                if (data.getRetryCount() >= 3L) {
                    list.add(data);
                }
            }
            if (list.size() > 0) {
                for (HarvestItem data : list) {
                    payload.remove(data);
                }
            }
        }
    }

    public void onHarvestEnd() {
    }

    public void setAgentConfig(AgentConfig config) {
        this.agentConfig = config;
    }

    public AgentConfig getAgentConfig() {
        return this.agentConfig;
    }

    public void setConnection(HarvestConnection conn) {
        this.connection = conn;
    }

    public HarvestConnection getConnection() {
        return this.connection;
    }

    /**
     * Raises the retry count of every item in HarvestManager's data store. After three error
     * responses, a fresh item reaches 3 and is dropped by the next submitStoredData.
     */
    public void expireStoredData() {
        List<HarvestItem> harvestItems = HarvestManager.getInstance().getDataStore().getHarvestData().getHarvestables();
        if (harvestItems.size() > 0) {
            for (HarvestItem item : harvestItems) {
                item.incrementRetryCount();
            }
        }
    }
}

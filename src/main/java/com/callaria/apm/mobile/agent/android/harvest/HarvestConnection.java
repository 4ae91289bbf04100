/*
 * Builds collector requests from the host, token and SSL flag set beforehand plus the current
 * config, and posts them through HttpHelper, waiting for the reply. Both senders go through send,
 * which fills in the URL placeholders, deflates the body and turns the HTTP reply into a
 * HarvestResponse.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.beans.session.SessionReport;
import com.callaria.apm.mobile.agent.android.util.AgentConstants;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.HttpRequest;
import com.callaria.apm.mobile.agent.android.util.HttpResponse;

import org.json.JSONArray;

/**
 * Talks to the collector for the harvester: connect sends the session record and gets the settings
 * (config_id and the report limits), data sends the queued records to the event path of that
 * config_id. Bodies are JSON arrays, zlib-deflated. A collector that cannot be reached gives null.
 */
public class HarvestConnection implements HarvestCallback {

    /**
     * Applies only to connecting; no read timeout is set here.
     */
    private static final int TIMEOUT_MS = 5000;

    private String collectorHost;
    private String applicationToken;
    private boolean useSsl;
    /**
     * Holds the default config until applyConfig replaces it, so sendData has a config to read
     * from the start.
     */
    private ConfigInfo configInfo = ConfigInfo.getDefaultConfigInfo();
    private SessionReport sessionInfo;

    public void setCollectorHost(String collectorHost) {
        this.collectorHost = collectorHost;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public void applyConfig(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public void setSessionInfo(SessionReport sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public HarvestResponse sendConnect() {
        // Without a session record the connect body is the empty array "[]".
        JSONArray session = sessionInfo != null ? sessionInfo.toJsonArray() : new JSONArray();
        return send(AgentConstants.CONNECT_PATH, session.toString());
    }

    public HarvestResponse sendData(String data) {
        // A config without config_id falls back to a fixed id rather than leaving the placeholder
        // in the path.
        String configId = configInfo.config_id != null ? configInfo.config_id : "2222";
        return send(AgentConstants.EVENT_PATH.replace("${config_id}", configId), data);
    }

    private HarvestResponse send(String path, String body) {
        String url = (useSsl ? "https://" : "http://") + collectorHost
                + path.replace("${app_id}", String.valueOf(applicationToken));
        HttpRequest request = HttpRequest.create(HarvestManager.getAgent().buildUrl(url), "POST");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Content-Encoding", "deflate");
        request.connectTimeout = TIMEOUT_MS;
        // The body is deflated here, matching the Content-Encoding header above; callers pass
        // plain JSON text.
        request.body = AgentUtils.deflate(body);
        HttpResponse response = HttpHelper.sendRequest(request);
        // A missing response or status -1 counts as no contact and yields null, so callers must
        // check for null before reading a code.
        if (response == null || response.statusCode == -1) {
            return null;
        }
        return new HarvestResponse(response.statusCode, response.body);
    }
}

/*
 * Process-wide holder of the device's IP-derived location. getIpInformation returns the cached
 * IpInformation and, while none is cached or its country is empty, sends a GET to the collector's
 * /location endpoint and parses the body into a new IpInformation. Failed requests leave the
 * previous value in place.
 */
package com.callaria.apm.mobile.agent.android.util.isp;

import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.util.HttpRequest;
import com.callaria.apm.mobile.agent.android.util.HttpResponse;

public class IpLocator {
    private static IpLocator instance = new IpLocator();

    private IpInformation ipInfo = null;
    private AgentConfig config;

    private final static String locationPath = "/location";

    public static IpLocator getInstance() {
        return instance;
    }

    /**
     * The given config replaces the stored one and is used for the request; the result is null
     * until a non-empty response has been received.
     */
    public IpInformation getIpInformation(AgentConfig configuration) {
        this.config = configuration;
        if (ipInfo == null || TextUtils.isEmpty(ipInfo.getCountry())) {
            fetchLocation();
        }
        return ipInfo;
    }

    private void fetchLocation() {
        try {
            String scheme = config.isUseSsl() ? "https://" : "http://";
            String serverUrl = scheme + config.getCollectorAddress();
            String collectorUrl = serverUrl + locationPath;
            HttpRequest request = HttpRequest.create(collectorUrl, "GET");
            HttpResponse resp = request.execute();
            // A null response or empty body keeps the old ipInfo; the new object is stored before
            // parseData runs, so if parsing throws, the exception is swallowed and that object
            // stays cached.
            if (resp != null && !TextUtils.isEmpty(resp.body)) {
                String location = resp.body;
                ipInfo = new IpInformation();
                ipInfo.parseData(location);
            }
        } catch (Exception e) {
        }
    }
    /**
     * 取消对 IpInformation的强持有
     */
    public void clearInstance() {
        // After this call getInstance returns null, while references already obtained keep
        // working.
        instance = null;
    }
}

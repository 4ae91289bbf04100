/*
 * Holds one captured HTTP transaction as a flat record and turns it into a JSON object for upload.
 * The data constructor copies values from an HttpTransactionData, matches compares two records by
 * URL, start time and method, and toJson writes each field under a ReportKeys key.
 */
package com.callaria.apm.mobile.agent.android.beans.resource;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源信息
 *
 */
public class ResourceEntry {
    public String name;
    /**
     * Set when the object is built, so it records when the entry was created rather than when the
     * request started; toJson sends it separately from startTime.
     */
    public long timestamp = System.currentTimeMillis();
    public String contentType;
    public String host;
    public String url;
    public long startTime;
    public long endTime;
    public int statusCode;
    public long duration;
    public long bytes;
    public String method;

    public ResourceEntry() {
    }

    /**
     * Copies the transaction's values once, so later changes to the source object are not seen
     * here; endTime and timestamp are not taken from the data.
     */
    public ResourceEntry (HttpTransactionData data) {
        name = data.name;
        url = data.getUrl();
        startTime =  data.startTime;
        statusCode = data.getStatusCode();
        duration = data.getDuration();
        bytes = data.getBytesReceived();
        method = data.method;
        contentType = data.getContentType();
        host = data.host;
    }

    /**
     * Two entries count as the same request when URL, start time and HTTP method are all equal,
     * whatever their name, status or sizes. This entry's url and method must be non-null, because
     * equals is called on them.
     */
    public boolean matches(ResourceEntry entry) {
        return url.equals(entry.url) && startTime == entry.startTime && method.equals(entry.method);
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.dataTimestampKey, timestamp);
            result.put(ReportKeys.threadNameKey, name);
            result.put(ReportKeys.resourcePathKey, url);
            result.put(ReportKeys.startTimeKey, startTime);
            result.put(ReportKeys.endTimeKey, endTime);
            result.put(ReportKeys.statusCodeKey, statusCode);
            result.put(ReportKeys.bytesSentKey, duration);
            result.put(ReportKeys.bytesReceivedKey, bytes);
            result.put(ReportKeys.resourceTypeKey, contentType);
            result.put(ReportKeys.httpMethodKey, method);
            result.put(ReportKeys.responseBodyKey, host);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

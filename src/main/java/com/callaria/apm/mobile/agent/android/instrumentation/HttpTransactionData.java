package com.callaria.apm.mobile.agent.android.instrumentation;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One HTTP exchange seen by the OkHttp wrappers: started when created, on the creating thread, and
 * complete once a status arrived. A failure without a response keeps status 0 and the error in
 * errorDetail.
 */
public class HttpTransactionData {

    public String name = Thread.currentThread().getName();
    public long startTime = System.currentTimeMillis();
    public String method;
    public String host;
    public String errorDetail;
    public String errorMessage;

    private String txid;
    private String url;
    private String appData;
    private int statusCode;
    private long bytesSent;
    private long bytesReceived;
    private long endTime;
    private boolean complete;

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getTxid() {
        return txid;
    }

    public void setUrl(String url) {
        this.url = url;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            host = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public String getAppData() {
        return appData;
    }

    /** The recorders note no content type. */
    public String getContentType() {
        return null;
    }

    /** The response arrived: this ends the exchange. */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        end();
        complete = true;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    /** Ends the exchange's time without a response (a failure). */
    void end() {
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }

    public long getDuration() {
        return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }

    public boolean isComplete() {
        return complete;
    }
}

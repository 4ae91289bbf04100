package com.midanor.dtdataengine.body;

/**
 * Body marking the messages of an app as read.
 */
public class ReadMessage {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

package com.midanor.dtdataengine.body;

/**
 * Body of the message list of one app.
 */
public class AppMessage {
    private String appId;
    private String page;
    private String pageSize;

    public AppMessage(String appId, String page, String pageSize) {
        this.appId = appId;
        this.page = page;
        this.pageSize = pageSize;
    }
}

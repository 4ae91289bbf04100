package com.midanor.dtdataengine.body;

/**
 * Body recording a tap on an app.
 */
public class UpdateAppClickBody {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

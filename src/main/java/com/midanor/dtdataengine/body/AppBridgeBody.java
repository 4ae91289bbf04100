package com.midanor.dtdataengine.body;

/**
 * Body of getAppInfoByUrl: the page address a web app was opened with.
 */
public class AppBridgeBody {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}

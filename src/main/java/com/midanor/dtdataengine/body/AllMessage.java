package com.midanor.dtdataengine.body;

/**
 * Body of the message list: one page of all messages.
 */
public class AllMessage {
    private String page;
    private String pageSize;

    public AllMessage(String page, String pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }
}

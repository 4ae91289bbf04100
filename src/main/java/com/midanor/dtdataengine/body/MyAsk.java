/*
 * Holds the query for a user's records: user id, type, count, page and page size, plus an optional
 * key and time range. Only setters exist.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of getMyAskList: one page of the user's records of a type (1 complaint, 2 advice,
 * 3 consultation), with optional filters.
 */
public class MyAsk {
    private String userId;
    /**
     * The int fields read as 0 when never set, and 0 is none of the documented types 1 to 3.
     */
    private int type;
    private int count;
    private int page;
    private int pagesize;
    private String key;
    /**
     * Plain strings; no format is checked here, so the caller must pass text in the form the
     * server accepts.
     */
    private String startTime;
    private String endTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

/*
 * Bundles a user's case query in its constructor: user id, count, state, page size, page, business
 * number and key.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the office (case) list of a user.
 */
public class Apas {
    private String userId;
    private int count;
    private int state;
    /**
     * pagesize comes before page in the constructor, so swapping those two int arguments still
     * compiles.
     */
    private int pagesize;
    private int page;
    private String busNumber;
    private String key;

    public Apas(String userId, int count, int state, int pagesize, int page, String busNumber, String key) {
        this.userId = userId;
        this.count = count;
        this.state = state;
        this.pagesize = pagesize;
        this.page = page;
        this.busNumber = busNumber;
        this.key = key;
    }
}

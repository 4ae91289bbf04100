package com.midanor.dtdataengine.local.entity;

/**
 * One cached reply: the JSON of a response bean under the id the request gave.
 */
public class CacheData {
    private String id;
    private String data;

    public CacheData() {
    }

    public CacheData(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

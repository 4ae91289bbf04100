package com.midanor.dtdataengine.local.entity;

import java.util.Date;

/**
 * One entry of the search history: the id is a prefix plus the word, so a repeated word replaces
 * its old entry and gets a new date.
 */
public class SearchData {
    private String id;
    private String data;
    private Date date;

    public SearchData() {
    }

    public SearchData(String id, String data, Date date) {
        this.id = id;
        this.data = data;
        this.date = date;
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

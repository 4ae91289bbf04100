package com.midanor.dtdataengine.body;

/**
 * Body of the legal credit details: the company id.
 */
public class LegalInfoDetailBody {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}

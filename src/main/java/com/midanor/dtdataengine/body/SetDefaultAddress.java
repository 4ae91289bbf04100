package com.midanor.dtdataengine.body;

/**
 * Body of setDefaultAddress: the user's token and the address id.
 */
public class SetDefaultAddress {
    private String token;
    private String id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }
}

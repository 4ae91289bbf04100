package com.midanor.dtdataengine.body;

/**
 * Body of changeAccount: the account name.
 */
public class SetName {
    private String token;
    private String name;

    public SetName(String token, String name) {
        this.token = token;
        this.name = name;
    }
}

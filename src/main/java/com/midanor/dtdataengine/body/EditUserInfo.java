/*
 * Carries the token and the new display name through setters only, so unset fields stay null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of changeUserInformation: the nickname.
 */
public class EditUserInfo {
    private String token;
    private String displayName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

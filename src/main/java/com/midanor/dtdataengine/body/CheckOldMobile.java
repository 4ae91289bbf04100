package com.midanor.dtdataengine.body;

/**
 * Body checking the user's current mobile number.
 */
public class CheckOldMobile {
    private String token;
    private String oldMobile;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }
}

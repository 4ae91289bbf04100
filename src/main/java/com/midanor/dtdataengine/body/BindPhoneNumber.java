/*
 * Carries the token, the old and new mobile numbers, a captcha and the account type for a number
 * change; unset strings stay null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the mobile number change: type 1 personal, 2 legal person.
 */
public class BindPhoneNumber {
    private String token;
    private String oldMobile;
    private String newMobile;
    private String captcha;
    /**
     * If never set it stays 0, which is neither of the two documented types.
     */
    private int type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setType(int type) {
        this.type = type;
    }
}

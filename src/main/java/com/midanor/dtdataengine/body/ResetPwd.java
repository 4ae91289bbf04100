/*
 * Carries the mobile number, captcha, the new password twice and a type for a reset. Getters exist
 * only for the two password fields, so they can be read back and compared.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the password reset by mobile captcha.
 */
public class ResetPwd {
    private String mobile;
    private String captcha;
    private String passwd;
    private String passwdConfirm;
    /**
     * Reads as 0 when never set.
     */
    private int type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPasswdConfirm() {
        return passwdConfirm;
    }

    public void setPasswdConfirm(String passwdConfirm) {
        this.passwdConfirm = passwdConfirm;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Carries everything the second registration step sends: mobile number, captcha, password and
 * confirmation, type, register area, source and two device ids. Getters exist only for the mobile
 * number and the two passwords, so those can be read back, for example to compare the passwords
 * before the body is used.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the second registration step: the password.
 */
public class SecondStepRegistration {
    private String mobile;
    private String captcha;
    private String passwd;
    private String passwdConfirm;
    private int type;
    private String registerArea;
    /**
     * type and registerSource are primitive ints, so they read as 0 when never set, while the
     * string fields stay null.
     */
    private int registerSource;
    private String phoneDeviceId;
    private String aliDeviceId;

    public String getMobile() {
        return mobile;
    }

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

    public void setRegisterArea(String registerArea) {
        this.registerArea = registerArea;
    }

    public void setRegisterSource(int registerSource) {
        this.registerSource = registerSource;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }

    public void setAliDeviceId(String aliDeviceId) {
        this.aliDeviceId = aliDeviceId;
    }
}

/*
 * Gathers the mobile number, its captcha, the openId and two device ids for the binding. Fields
 * have setters only and stay null until set.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of registerApp: binds an Alipay account (openId) to a mobile number.
 */
public class AliBindLogin {
    private String mobile;
    private String captcha;
    private String openId;
    /**
     * Two separate device ids are kept, and setting one does not fill the other.
     */
    private String phoneDeviceId;
    private String aliDeviceId;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }

    public void setAliDeviceId(String aliDeviceId) {
        this.aliDeviceId = aliDeviceId;
    }
}

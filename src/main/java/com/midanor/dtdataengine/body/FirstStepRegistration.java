package com.midanor.dtdataengine.body;

/**
 * Body of the first registration step: mobile number and captcha.
 */
public class FirstStepRegistration {
    private String mobile;
    private String captcha;
    private int type;

    public FirstStepRegistration(String mobile, String captcha) {
        this.mobile = mobile;
        this.captcha = captcha;
    }

    public void setType(int type) {
        this.type = type;
    }
}

package com.midanor.dtdataengine.body;

/**
 * Body asking for the captcha sent to the new mobile number.
 */
public class BindPhoneNumberCaptcha {
    private String mobile;
    private String token;

    public BindPhoneNumberCaptcha(String mobile, String token) {
        this.mobile = mobile;
        this.token = token;
    }
}

package com.midanor.dtdataengine.body;

/**
 * Body asking for the captcha to the current mobile number.
 */
public class UnbindPhoneNumberCaptcha {
    private String mobile;
    private String token;

    public UnbindPhoneNumberCaptcha(String mobile, String token) {
        this.mobile = mobile;
        this.token = token;
    }
}

package com.midanor.dtdataengine.body;

/**
 * Body checking the captcha sent to the current mobile number.
 */
public class UnbindPhoneNumber {
    private String mobile;
    private String token;
    private String captcha;

    public UnbindPhoneNumber(String mobile, String token, String captcha) {
        this.mobile = mobile;
        this.token = token;
        this.captcha = captcha;
    }
}

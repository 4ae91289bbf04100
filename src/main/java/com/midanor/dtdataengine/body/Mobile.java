package com.midanor.dtdataengine.body;

/**
 * Body asking for a captcha to a mobile number.
 */
public class Mobile {
    private String mobile;

    public Mobile(String mobile) {
        this.mobile = mobile;
    }
}

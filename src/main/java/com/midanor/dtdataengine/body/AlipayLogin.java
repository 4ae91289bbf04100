/*
 * Carries an auth code, a channel and two device ids for the quick login; with setters only, unset
 * fields remain null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the Alipay quick login.
 */
public class AlipayLogin {
    private String code;
    private String channel;
    private String phoneDeviceId;
    private String aliDeviceId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }

    public void setAliDeviceId(String aliDeviceId) {
        this.aliDeviceId = aliDeviceId;
    }
}

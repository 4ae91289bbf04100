/*
 * Carries the login name, password, login type and two device ids through setters only; unset
 * strings stay null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the personal and legal-person logins: type 1 password login.
 */
public class UserLogin {
    private String loginname;
    private String password;
    /**
     * Only type 1, password login, is documented; if never set it reads as 0.
     */
    private int type;
    private String phoneDeviceId;
    private String aliDeviceId;

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }

    public void setAliDeviceId(String aliDeviceId) {
        this.aliDeviceId = aliDeviceId;
    }
}

/*
 * Holds what sendCertifyResult sends: token, sign, params, username and idnum, all strings. They
 * are filled one by one through setters on the default constructor, and any field left unset stays
 * null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of certifyResult: what the certification returned.
 */
public class ZhiMaParam {
    private String token;
    private String sign;
    private String params;
    private String username;
    private String idnum;

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }
}

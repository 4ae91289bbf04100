package com.midanor.dtdataengine.body;

/**
 * Body of getCertifyUrlByUser: who is certified and where the certification returns.
 */
public class ZhiMaAuth {
    private String name;
    private String idNumber;
    private int type;
    private String returnUrl;
    private String token;

    public ZhiMaAuth(String name, String idNumber, int type, String returnUrl, String token) {
        this.name = name;
        this.idNumber = idNumber;
        this.type = type;
        this.returnUrl = returnUrl;
        this.token = token;
    }
}

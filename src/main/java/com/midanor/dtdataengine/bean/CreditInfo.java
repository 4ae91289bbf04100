package com.midanor.dtdataengine.bean;

/**
 * Reply of the credit centre's authorisation calls.
 */
public class CreditInfo {
    private String result;
    private String err_msg;

    public String getResult() {
        return result;
    }

    public String getErr_msg() {
        return err_msg;
    }
}

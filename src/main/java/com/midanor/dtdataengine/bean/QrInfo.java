/*
 * Holds only a success flag, which is false unless the field is set.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getQrCode.
 */
public class QrInfo {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Keeps only the success flag; no licence data is stored.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getUserLicense.
 */
public class LicenseInfo {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

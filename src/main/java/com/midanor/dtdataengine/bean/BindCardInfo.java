/*
 * Keeps only a success flag; the reply's other content is not stored.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of bindCard.
 */
public class BindCardInfo {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Keeps only the success flag of the card status reply; the reply's other content is not stored.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getCardStatus.
 */
public class CardStatusInfo {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Keeps only a success flag; the reply's other content is not stored.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getCardGroupList.
 */
public class CardGroupListInfo {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Carries one searched word with its region code and user id; with setters only, any field left
 * unset stays null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body recording a searched word.
 */
public class CommitHotWord {
    private String word;
    private String regionCode;
    private String userId;

    public void setWord(String word) {
        this.word = word;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

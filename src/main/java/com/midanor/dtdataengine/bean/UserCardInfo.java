/*
 * Holds the card-list reply as a success flag and a list of cards, each with an icon address and a
 * card address. There are no setters, so the fields keep their defaults until filled from outside.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getUserCardList: the cards in the user's wallet.
 */
public class UserCardInfo {
    private boolean success;
    /**
     * Null until filled, so check it before iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bigIcon;
        private String cardUrl;

        public String getBigIcon() {
            return bigIcon;
        }

        public String getCardUrl() {
            return cardUrl;
        }
    }
}

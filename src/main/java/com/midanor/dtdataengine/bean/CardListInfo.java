/*
 * Holds the cards a user can add. data wraps cardBagVOList, and each entry gives a card's type,
 * icon, group name, name, code, entry address and an int userOwn.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getCardList: the cards a user can add.
 */
public class CardListInfo {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CardBagVOListBean> cardBagVOList;

        public List<CardBagVOListBean> getCardBagVOList() {
            return cardBagVOList;
        }

        public static class CardBagVOListBean {
            private int type;
            private String icon;
            private String groupName;
            /**
             * Typed Object, unlike the String fields beside it, so whatever shape the value
             * arrives in is kept as it is. Callers must check its runtime type before casting.
             */
            private Object cardName;
            private String cardCode;
            private String entUrl;
            /**
             * An int rather than a boolean, and it reads 0 when the field is absent.
             */
            private int userOwn;

            public int getType() {
                return type;
            }

            public String getIcon() {
                return icon;
            }

            public String getGroupName() {
                return groupName;
            }

            public Object getCardName() {
                return cardName;
            }

            public String getCardCode() {
                return cardCode;
            }

            public String getEntUrl() {
                return entUrl;
            }

            public int getUserOwn() {
                return userOwn;
            }
        }
    }
}

/*
 * Holds one page of messages. data is a DataBeanX with the total and the page's entries, so a
 * message is reached through getData().getData(). Each entry carries its type and source app,
 * title and text, two creation fields, content and image addresses, two named action links, a read
 * flag, an unread count, payment fields, and a process list with a current step.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the message lists: one page of messages and the total.
 */
public class MessageInfo {
    private boolean success;
    private String errorDetail;
    private DataBeanX data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Sits between the reply and the entries. It and the reply both have a getData method, each
     * returning a different type, so a caller must track which level it holds.
     */
    public static class DataBeanX {
        private int total;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String messageType;
            private String appId;
            private String appName;
            /**
             * Typed Object while appName is a String, so the value is kept in whatever form it
             * arrives and must be checked before casting.
             */
            private Object appNameBack;
            private String appIcon;
            private String title;
            private String text;
            private int textState;
            /**
             * createAt and createTime are both strings and neither is parsed here; the caller
             * chooses which to use.
             */
            private String createAt;
            private String createTime;
            private String contentUrl;
            private String imgUrl;
            /**
             * The actions are two fixed slots, name 1 with url 1 and name 2 with url 2, not a
             * list, so a third action has nowhere to go.
             */
            private String actionName1;
            private String actionUrl1;
            private String actionName2;
            private String actionUrl2;
            /**
             * An int rather than a boolean; it reads 0 when absent, the same as an explicit 0.
             */
            private int isRead;
            private int unReadNum;
            /**
             * The amount is kept as a String and is not rounded here; parse it before doing
             * arithmetic.
             */
            private String paymentMoney;
            private int paymentType;
            /**
             * An int stored next to processList; the class does not check one against the other,
             * so a caller must do that itself.
             */
            private int currentProcess;
            private List<String> processList;

            public String getMessageType() {
                return messageType;
            }

            public String getAppId() {
                return appId;
            }

            public String getAppName() {
                return appName;
            }

            public Object getAppNameBack() {
                return appNameBack;
            }

            public String getAppIcon() {
                return appIcon;
            }

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }

            public int getTextState() {
                return textState;
            }

            public String getCreateAt() {
                return createAt;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContentUrl() {
                return contentUrl;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getActionName1() {
                return actionName1;
            }

            public String getActionUrl1() {
                return actionUrl1;
            }

            public String getActionName2() {
                return actionName2;
            }

            public String getActionUrl2() {
                return actionUrl2;
            }

            public int getIsRead() {
                return isRead;
            }

            public int getUnReadNum() {
                return unReadNum;
            }

            public String getPaymentMoney() {
                return paymentMoney;
            }

            public int getPaymentType() {
                return paymentType;
            }

            public int getCurrentProcess() {
                return currentProcess;
            }

            public List<String> getProcessList() {
                return processList;
            }
        }
    }
}

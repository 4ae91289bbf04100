/*
 * Holds a user's requests: data wraps a list named ask. Each entry keeps the request's code,
 * title, content and submit time next to the reply's department, time and content. All times are
 * strings, so any parsing or ordering is left to the caller.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getMyAskList: the user's requests and their answers.
 */
public class AskInfo {
    private boolean success;
    private String errorDetail;
    /**
     * An object, not a list, so the requests sit one level down under getData().getAsk(); either
     * step can be null.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AskBean> ask;

        public List<AskBean> getAsk() {
            return ask;
        }

        public static class AskBean {
            private String askCode;
            private String title;
            private String content;
            private String submitTime;
            /**
             * The reply fields share the entry with the request; if the reply leaves them out they
             * stay null, and a caller can show the request on its own.
             */
            private String replyDepartment;
            private String replyTime;
            private String replyContent;

            public String getAskCode() {
                return askCode;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSubmitTime() {
                return submitTime;
            }

            public String getReplyDepartment() {
                return replyDepartment;
            }

            public String getReplyTime() {
                return replyTime;
            }

            public String getReplyContent() {
                return replyContent;
            }
        }
    }
}

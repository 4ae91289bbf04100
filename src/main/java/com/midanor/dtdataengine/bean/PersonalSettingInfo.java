package com.midanor.dtdataengine.bean;

/**
 * Reply of getUser as the mine page reads it.
 */
public class PersonalSettingInfo {
    private boolean success;
    private String errorDetail;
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

    /** The user as the mine page shows it: names, avatar and auth level. */
    public static class DataBean {
        private String loginname;
        private String username;
        private String nickName;
        private String headpicture;
        private String authlevel;

        public String getLoginname() {
            return loginname;
        }

        public String getUsername() {
            return username;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadpicture() {
            return headpicture;
        }

        public String getAuthlevel() {
            return authlevel;
        }
    }
}

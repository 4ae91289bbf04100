/*
 * Holds one page of the user's feedback: data gives a total count and a list of entries, each with
 * content, an image, a long createTime and the response. The entries implement Parcelable so they
 * can be written into an Android Parcel, for an Intent or Bundle, and rebuilt elsewhere.
 * resultCode is a String here, where CommonInfo and LoginInfo use an int.
 */
package com.midanor.dtdataengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of getFeedback: one page of the user's feedback with the answers.
 */
public class FeedbackInfo {
    private boolean success;
    private String errorDetail;
    private String resultCode;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept apart from the list, so it can differ from feedbackDoList.size() when the list
         * holds a single page.
         */
        private int total;
        private List<FeedbackDoListBean> feedbackDoList;

        public int getTotal() {
            return total;
        }

        public List<FeedbackDoListBean> getFeedbackDoList() {
            return feedbackDoList;
        }

        public static class FeedbackDoListBean implements Parcelable {
            private String content;
            private String image;
            private long createTime;
            private String response;

            /**
             * The public no-argument constructor lets an entry be made without a Parcel; the
             * Parcel constructor below is protected.
             */
            public FeedbackDoListBean() {
            }

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getResponse() {
                return response;
            }

            /**
             * Reads in the same order writeToParcel writes: content, image, createTime, response.
             * Changing one order without the other shifts every later value, so a long would be
             * read where a string was written.
             */
            protected FeedbackDoListBean(Parcel in) {
                content = in.readString();
                image = in.readString();
                createTime = in.readLong();
                response = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                dest.writeString(image);
                dest.writeLong(createTime);
                dest.writeString(response);
            }

            @Override
            public int describeContents() {
                // 0 tells Android the parcel holds no special objects such as file descriptors.
                return 0;
            }

            /**
             * Android rebuilds entries through this public static field named CREATOR; renaming or
             * removing it breaks unparcelling.
             */
            public static final Creator<FeedbackDoListBean> CREATOR = new Creator<FeedbackDoListBean>() {
                @Override
                public FeedbackDoListBean createFromParcel(Parcel in) {
                    return new FeedbackDoListBean(in);
                }

                @Override
                public FeedbackDoListBean[] newArray(int size) {
                    return new FeedbackDoListBean[size];
                }
            };
        }
    }
}

/*
 * A plain holder read through its getters; nothing here assigns the fields or checks them.
 */
package com.midanor.dtview.bean;

/**
 * One settings row: a left image and text, a right text and image, each shown or hidden, with the
 * texts' colours (resource ids) and sizes (sp).
 */
public class CommonSettingInfo {
    private String tvLeft;
    private String tvRight;
    /**
     * Both colour ids stay 0 unless set, and 0 is never a valid Android resource id.
     */
    private int tvLeftColorId;
    private int tvRightColorId;
    /**
     * Sizes default to 0f when unset.
     */
    private float tvLeftTextSize;
    private float tvRightTextSize;
    private int ivLeftResId;
    private int ivRightResId;
    /**
     * Each of the four show flags defaults to false, so a part stays hidden unless its flag is set
     * true.
     */
    private boolean isLeftImgShow;
    private boolean isLeftTextShow;
    private boolean isRightImgShow;
    private boolean isRightTextShow;

    public String getTvLeft() {
        return tvLeft;
    }

    public String getTvRight() {
        return tvRight;
    }

    public int getTvLeftColorId() {
        return tvLeftColorId;
    }

    public int getTvRightColorId() {
        return tvRightColorId;
    }

    public float getTvLeftTextSize() {
        return tvLeftTextSize;
    }

    public float getTvRightTextSize() {
        return tvRightTextSize;
    }

    public int getIvLeftResId() {
        return ivLeftResId;
    }

    public int getIvRightResId() {
        return ivRightResId;
    }

    public boolean isLeftImgShow() {
        return isLeftImgShow;
    }

    public boolean isLeftTextShow() {
        return isLeftTextShow;
    }

    public boolean isRightImgShow() {
        return isRightImgShow;
    }

    public boolean isRightTextShow() {
        return isRightTextShow;
    }
}

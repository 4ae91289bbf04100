package com.yancy.imageselector;

/**
 * Stand-in for ImageSelector's ImageConfig (yancy), which no registry serves: the options of one
 * pick. Multi-select of up to 9 unless set otherwise; crop() cuts a square from the middle of the
 * picked image. The loader and the colours served ImageSelector's own gallery screen, and
 * filePath is where its camera saved photos; the system's picker needs none of them, so they are
 * not kept.
 */
public class ImageConfig {

    private final boolean mMutiSelect;
    private final int mMaxSize;
    private final boolean mCrop;

    private ImageConfig(Builder builder) {
        mMutiSelect = builder.mMutiSelect;
        mMaxSize = builder.mMaxSize;
        mCrop = builder.mCrop;
    }

    /** How many images may be picked: 1 for a single select. */
    public int getMaxSize() {
        return mMutiSelect ? mMaxSize : 1;
    }

    public boolean isCrop() {
        return mCrop;
    }

    public static class Builder {
        private boolean mMutiSelect = true;
        private int mMaxSize = 9;
        private boolean mCrop;

        public Builder(ImageLoader imageLoader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            mMutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public Builder singleSelect() {
            mMutiSelect = false;
            return this;
        }

        public Builder crop() {
            mCrop = true;
            return this;
        }

        public Builder filePath(String path) {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}

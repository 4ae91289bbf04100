package com.yancy.imageselector;

import android.app.Activity;

import stubs.support.PickImageActivity;

/**
 * Stand-in for ImageSelector (yancy), which no registry serves: open(activity, config) lets the
 * user pick images through the system's picker (stubs.support.PickImageActivity); the activity's
 * onActivityResult gets them under request code {@link #IMAGE_REQUEST_CODE} with the file paths as
 * the string list extra "select_result".
 */
public class ImageSelector {

    public static final int IMAGE_REQUEST_CODE = 1002;

    private ImageSelector() {
    }

    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(PickImageActivity.intent(activity, new String[]{"image/*"},
                config.getMaxSize(), config.isCrop()), IMAGE_REQUEST_CODE);
    }
}

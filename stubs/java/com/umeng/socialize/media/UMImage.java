package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in for the Umeng share SDK, which can't be had here: a share's thumbnail, from a
 * URL or a drawable resource. Nothing is loaded, since nothing is shared.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}

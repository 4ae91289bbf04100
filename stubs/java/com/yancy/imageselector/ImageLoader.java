package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Stand-in for ImageSelector's ImageLoader (yancy), which no registry serves: the app's image
 * loader, given to ImageConfig.Builder, that would draw a picked image into an ImageView.
 */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}

package com.midanor.dtbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes picked pictures at a reduced size: thumbnails for the form, and a small copy before an
 * upload.
 */
public class BitmapUtil {

    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    private BitmapUtil() {}

    /** Shows the picture at path in imageView, decoded to about width x height pixels. */
    public static void setSuitBitmap(Context context, ImageView imageView, String path, int width, int height) {
        Bitmap bitmap = decode(path, width, height);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** The picture at path decoded at no more than about 480 x 800 pixels; null if unreadable. */
    public static Bitmap getSmallBitmap(String path) {
        return decode(path, SMALL_WIDTH, SMALL_HEIGHT);
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}

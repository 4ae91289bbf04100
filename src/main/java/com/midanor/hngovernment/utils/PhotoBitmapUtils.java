package com.midanor.hngovernment.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.midanor.dtbase.utils.BitmapUtil;

/**
 * Pictures for uploads (a small copy) and the home skin (scaled to the header, then cut into
 * bands).
 */
public class PhotoBitmapUtils {

    private PhotoBitmapUtils() {}

    public static Bitmap getSmallBitmap(String path) {
        return BitmapUtil.getSmallBitmap(path);
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** A full-width band of the given height, starting at (x, y). */
    public static Bitmap cropBitmap(Context context, Bitmap source, int height, int x, int y) {
        if (source == null || y >= source.getHeight()) {
            return null;
        }
        return Bitmap.createBitmap(source, x, y, source.getWidth() - x, Math.min(height, source.getHeight() - y));
    }
}

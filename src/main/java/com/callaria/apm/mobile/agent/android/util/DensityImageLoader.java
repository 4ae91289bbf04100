/*
 * Loads bundled bitmap icons from class-path resources, choosing one of three density folders from
 * the screen size given at construction. The constructor computes the density once from the screen
 * diagonal. Each icon getter then calls loadDrawable, which puts the folder for that density in
 * front of the file name. The density never changes afterwards, so every getter on one instance
 * reads from the same folder.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class DensityImageLoader {

    /**
     * hdpi的参考屏幕对角线尺寸的平方=480*480+720*720
     */
    public static final int DENSITY_HDPI = 0x1;
    /**
     * xhdpi的参考屏幕对角线尺寸的平方=720*720+1280*1280
     */
    public static final int DENSITY_XHDPI = 0x2;
    /**
     * xxhdpi的参考屏幕对角线尺寸的平方=1080*1080+1920*1920
     */
    public static final int DENSITY_XXHDPI = 0x3;

    private int density;

    /**
     * Width and height are in pixels, and their order does not matter because only the diagonal
     * length is used.
     */
    public DensityImageLoader(int width, int height) {
        computeDensity(width, height);
    }

    /**
     * Like the other icon getters, this returns null when the resource is missing or cannot be
     * decoded, so callers must check the result.
     */
    public Bitmap getConnectIcon() {
        return loadDrawable("connect.png");
    }

    public Bitmap getLoadingIcon() {
        return loadDrawable("loading.png");
    }

    public Bitmap getUploadIcon() {
        return loadDrawable("upload.png");
    }

    public Bitmap getBurialBackground() {
        return loadDrawable("burial_background.png");
    }

    public Bitmap getEditInputIcon() {
        return loadDrawable("edit_input.png");
    }

    public Bitmap getSureIcon() {
        return loadDrawable("sure.png");
    }

    public Bitmap getCancelIcon() {
        return loadDrawable("cancel.png");
    }

    public int getDensity() {
        return density;
    }

    /**
     * Compares the truncated diagonal with the truncated reference diagonals 2202 (1080x1920),
     * 1468 (720x1280) and 865 (480x720), and keeps the nearest. For 1080x1920 the distances are 0,
     * 734 and 1337, which gives DENSITY_XXHDPI. For 720x1280 they are 734, 0 and 603, which gives
     * DENSITY_XHDPI. A tie between the two larger references goes to the else branch, where xxhdpi
     * wins unless hdpi is nearer.
     */
    private void computeDensity(int width, int height) {
        int length = (int) Math.sqrt(width * width + height * height);
        int dpi1 = Math.abs(length - (int) Math.sqrt(1080 * 1080 + 1920 * 1920)); // 1920*1920+1080*1080
        int dpi2 = Math.abs(length - (int) Math.sqrt(720 * 720 + 1280 * 1280)); // 1280*1280+720*720
        int dpi3 = Math.abs(length - (int) Math.sqrt(480 * 480 + 720 * 720)); // 720*720+480*480

        // pick the density whose reference diagonal is closest
        if (dpi1 > dpi2) {
            if (dpi2 > dpi3) {
                density = DENSITY_HDPI;
            } else {
                density = DENSITY_XHDPI;
            }
        } else {
            if (dpi1 > dpi3) {
                density = DENSITY_HDPI;
            } else {
                density = DENSITY_XXHDPI;
            }
        }
    }

    private Bitmap loadDrawable(String imageName) {
        String root = "";
        switch (density) {
            case DENSITY_HDPI:
                root = "uyun/drawable-hdpi/";
                break;
            case DENSITY_XHDPI:
                root = "uyun/drawable-xhdpi/";
                break;
            case DENSITY_XXHDPI:
                root = "uyun/drawable-xxhdpi/";
                break;
            // computeDensity sets one of the three constants on every path, so this branch is only
            // a fallback.
            default:
                root = "uyun/drawable-xxhdpi/";
                break;
        }

        // The file is looked up through the class loader, so the images come from the jar's
        // resources, under a folder chosen by density.
        InputStream inputStream = DensityImageLoader.class.getClassLoader().getResourceAsStream(root + imageName);
        if (inputStream != null) {
            try {
                // decodeStream yields null for data it cannot decode, and the finally block closes
                // the stream once it has been opened.
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}

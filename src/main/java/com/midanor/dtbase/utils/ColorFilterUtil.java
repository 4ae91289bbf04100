/*
 * Greys out or restores an ImageView or a view's background drawable by giving it a ColorMatrix
 * colour filter. The two set methods choose between the helpers from an item status: saturation 0
 * greys the image, and saturation 1 gives the identity matrix, so the normal helpers undo an
 * earlier grey while leaving a filter in place.
 */
package com.midanor.dtbase.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

public class ColorFilterUtil {

    public static void greyImage(ImageView imageView) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        imageView.setColorFilter(colorMatrixColorFilter);
    }

    public static void normalImage(ImageView imageView) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        imageView.setColorFilter(colorMatrixColorFilter);
    }

    public static void greyView(View view) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        // The view must have a background drawable, since the filter is set on whatever
        // getBackground returns.
        view.getBackground().setColorFilter(colorMatrixColorFilter);
    }

    public static void normalView(View view) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        view.getBackground().setColorFilter(colorMatrixColorFilter);
    }

    // status 4 marks an item that has not started yet and is shown greyed out
    public static void setViewColorFilter(View view, int itemType){
        if(itemType == 4){
            greyView(view);
        }else {
            normalView(view);
        }
    }

    /**
     * Same status rule as setViewColorFilter, applied to the image itself rather than a
     * background: 4 greys, any other value shows full colour.
     */
    public static void setImageViewColorFilter(ImageView view, int itemType){
        if(itemType == 4){
            greyImage(view);
        }else {
            normalImage(view);
        }
    }



}

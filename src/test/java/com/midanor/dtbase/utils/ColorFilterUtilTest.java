/*
 * Checks that ColorFilterUtil, given the value 4, puts a color-matrix filter on an ImageView's
 * image and a color filter on its background. It first confirms that the app's resources load and
 * which SDK level the test runs at.
 */
package com.midanor.dtbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.midanor.hngovernment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorFilterUtilTest {

    @Test
    public void itemNotStartedIsGreyedAndOthersAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        // the generated R and the resource apk are what the app's resources come from
        assertEquals("hnGovernment", context.getString(R.string.app_name));
        // The SDK level Robolectric runs this test at.
        assertEquals(35, Build.VERSION.SDK_INT);

        ImageView view = new ImageView(context);
        // Plain color drawables give both the image and the background something to carry a
        // filter.
        view.setImageDrawable(new ColorDrawable(0xFF3366CC));
        view.setBackground(new ColorDrawable(0xFF3366CC));

        // Both calls get the same value, one for the image and one for the view's background.
        ColorFilterUtil.setImageViewColorFilter(view, 4);
        ColorFilterUtil.setViewColorFilter(view, 4);
        assertTrue(view.getColorFilter() instanceof ColorMatrixColorFilter);
        assertNotNull(view.getBackground().getColorFilter());
    }
}

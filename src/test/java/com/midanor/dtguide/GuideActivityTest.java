/*
 * Checks the first-launch guide: its pager has three pages, and the next button on the last page
 * finishes the guide and starts the main activity.
 */
package com.midanor.dtguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.midanor.dtguide.activity.GuideActivity;
import com.midanor.hngovernment.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pagesThroughTheGuideAndItsLastButtonOpensMain() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_launch_pager);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // Idling the main looper runs anything the page changes posted, so the click meets a pager
        // settled on the last page.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fr_next).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens the voice search screen with the record-audio permission granted, then presses and
 * releases the talk button half a second apart with no speech recognised. It drains the main
 * looper before checking that the wave view is disabled, no toast appeared and no other activity
 * was started.
 */
package com.midanor.dtsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midanor.dtsearch.activity.SearchVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchVoiceActivityTest {

    @Test
    public void holdingToTalkWithNoWordsRecognisedStartsNoSearch() {
        // The permission is granted before the activity is built, so the screen sees it from its
        // first lifecycle calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchVoiceActivity activity = Robolectric.buildActivity(SearchVoiceActivity.class).setup().get();
        View talk = activity.findViewById(R.id.iv_search_voice);

        long now = SystemClock.uptimeMillis();
        // Both events share one down time, which marks them as one gesture; the up comes 500 ms
        // later at the same point (10, 10) inside the view.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling the main looper runs the work posted by the touch handling before the assertions
        // read the screen.
        shadowOf(Looper.getMainLooper()).idle();

        // the finger is up: the waves rest, an error other than 10118 shows nothing, and no words
        // came back, so no search was started
        assertFalse(activity.findViewById(R.id.waveView1).isEnabled());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

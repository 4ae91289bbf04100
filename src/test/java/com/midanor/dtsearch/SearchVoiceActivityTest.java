package com.midanor.dtsearch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SearchVoiceActivityTest {

    @Test
    public void holdingToTalkReportsThatNoSpeechEngineIsHere() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchVoiceActivity activity = Robolectric.buildActivity(SearchVoiceActivity.class).setup().get();
        View talk = activity.findViewById(R.id.iv_search_voice);

        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SearchVoiceActivity")) {
            reported |= item.msg.contains("No speech engine is here");
        }
        assertTrue(reported);
        // no words came back, so no search was started
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

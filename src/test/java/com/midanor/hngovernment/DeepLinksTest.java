package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.midanor.dthybrid.AppBridgeActivity;
import com.midanor.hngovernment.activity.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 13-15: links from outside open their screens (the manifest's intent filters). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    /** Starts the activity the system picks for a link, as a browser would. */
    static Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void appBridgeLinkOpensTheBridgeWithTheLink() {
        String link = "hnzwfw://appBridge?url=" + Uri.encode("http://127.0.0.1:8088/h5/x");
        Activity route = open(link);

        assertTrue(route instanceof RouteActivity);
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(AppBridgeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getDataString());
        assertTrue(route.isFinishing());
    }
}

package com.midanor.dtrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.midanor.dtuser.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoutersTest {

    @Test
    public void aRouteWithAQueryReachesItsActivityWithThatQuery() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Routers.open(app, "router://LoginActivity?tokenExpired=true"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("router://LoginActivity?tokenExpired=true", intent.getStringExtra(Routers.KEY_RAW_URL));
        // the screen reads the query as the router hands it on
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("帐号已在其他设备登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNameNoActivityCarriesOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Routers.open(app, "router://HZMainActivity"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

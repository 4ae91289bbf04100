/*
 * Opens MainActivity against the stub server and follows two ways into a service page: tapping the
 * tile for SERVICE, and scanning a QR code from the home scan button. Both must start
 * BridgeActivity. The test builds BridgeActivity from the started intent and checks the URL its
 * web view loaded.
 */
package com.midanor.dthybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.testing.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A service tapped, or a QR code scanned, on Home opens in BridgeActivity on the service's page. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {

    /** A service that needs no log-in, as the stub server's data names it. */
    private static final String SERVICE = "办事指南";

    /**
     * Home's tiles appear only after the stub server answers. The loop idles the main looper every
     * 50 ms, up to 600 times or about 30 seconds, until a shown view with the service's text
     * exists.
     */
    @Test
    public void aTappedServiceOpensItsPageInBridgeActivity() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tile = null;
        for (int i = 0; i < 600 && tile == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            tile = BridgeCalls.findText(main.getWindow().getDecorView(), SERVICE);
        }
        assertNotNull("Home shows " + SERVICE, tile);
        // The matching text view may not take clicks itself. Walking up the parents reaches the
        // first clickable ancestor, which receives the tap.
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent bridge = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        assertEquals(StubServer.HOST + ":8002/h5/service/19",
                shadowOf(BridgeCalls.webView(activity)).getLastLoadedUrl());
    }

    /**
     * A scanned address opens in BridgeActivity. Scanned plain text instead shows a toast with the
     * text asserted.
     */
    @Test
    public void aScannedQrCodeOfAnAddressOpensItsPageAndOtherTextIsRefused() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String page = StubServer.HOST + ":8002/h5/service/19";
        main.findViewById(R.id.iv_home_scan).performClick();
        BridgeCalls.scan(main, page);
        Intent bridge = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        assertEquals(page, shadowOf(BridgeCalls.webView(activity)).getLastLoadedUrl());

        // scan takes the next started-for-result intent, and the first scan's intent was already
        // taken, so this click must start a fresh capture screen.
        main.findViewById(R.id.iv_home_scan).performClick();
        BridgeCalls.scan(main, "办事指南");
        assertTrue(ShadowToast.showedToast("非法url"));
    }
}

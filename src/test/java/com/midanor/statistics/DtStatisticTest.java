/*
 * Checks DtStatistic end to end against the stub collector on port 8070. Each test logs in a fresh
 * user and raises events, either by direct calls or by driving an Activity through its lifecycle.
 * It then polls the collector's read-back route, filtered by that user, until the expected number
 * of events arrives. Refused events are read from the local store through BaseDaoImpl, and a
 * connectivity broadcast is what sends them again. Every wait runs the main looper, where the
 * replies and listeners are called back.
 */
package com.midanor.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.midanor.statistics.db.BaseDaoImpl;
import com.midanor.statistics.db.PointInfo;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** DtStatistic as App starts it (TestApp: collector at 127.0.0.1:8070) and the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class DtStatisticTest {

    private Application app;
    /** the user of this test, whose events it finds on the collector */
    private String user;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // A per-run name, so the events that earlier tests left on the same long-lived server
        // never count here.
        user = "u" + System.nanoTime();
    }

    @Test
    public void loginCustomEventAndLoginOutReachTheCollectorWithTheirFields() throws Exception {
        Map<String, Object> kv = new HashMap<>();
        kv.put("type", 1);
        kv.put("authLevel", 2);
        kv.put("loginMode", 5);
        DtStatistic.Companion.login(user, "410100", kv);
        Map<String, Object> duration = new HashMap<>();
        duration.put("type", 1);
        duration.put("duration", 0);
        DtStatistic.Companion.customEvent("register_duration", duration);
        DtStatistic.Companion.loginOut(kv);

        // Login, register_duration and loginOut each give one event, so three means all have
        // arrived; collected(eventId) then picks each by its eventId.
        waitFor(() -> collected().length() == 3);
        JSONObject login = collected("login");
        assertEquals(app.getPackageName(), login.getString("appKey"));
        assertEquals("410100", login.getString("districtId"));
        assertEquals(5, login.getJSONObject("params").getInt("loginMode"));
        assertEquals(0, collected("register_duration").getJSONObject("params").getInt("duration"));
        // The params did not include "machine", so only its presence is checked.
        assertTrue(collected("register_duration").has("machine"));
        assertEquals(2, collected("loginOut").getJSONObject("params").getInt("authLevel"));
    }

    @Test
    public void eventsTheCollectorRefusesAreKeptAndSentWhenTheNetworkComesBack() throws Exception {
        // The collector now refuses this user's events, so they should stay in the local store.
        setAvailable(false);
        DtStatistic.Companion.login(user, null, null);
        Map<String, Object> use = new HashMap<>();
        use.put("type", 0);
        use.put("userId", null);
        use.put("serviceId", 7L);
        DtStatistic.Companion.customEvent("app_use_times", use);

        // Two rows are expected, and their types must include both "customEvent" and "jumpPage";
        // the collector must still hold none.
        waitFor(() -> stored().size() == 2);
        List<String> types = new ArrayList<>();
        for (PointInfo row : stored()) {
            types.add(row.getType());
        }
        assertTrue(types.contains("customEvent") && types.contains("jumpPage"));
        assertEquals(0, collected().length());

        // Accepting again is not enough by itself: the CONNECTIVITY_ACTION broadcast below, with a
        // connected Wi-Fi network, is what the test expects to trigger the resend.
        setAvailable(true);
        // Wi-Fi connects (named as a device names it)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Drops the networks the shadow already knows, so the Wi-Fi network added next is the only
        // one.
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Sent means the store is empty and the collector holds both events.
        waitFor(() -> stored().isEmpty() && collected().length() == 2);
        assertEquals(7, collected("app_use_times").getJSONObject("params").getLong("serviceId"));
        // login got a null district, so the key must be absent, not present with a null value.
        assertFalse(collected("login").has("districtId"));
    }

    @Test
    public void anActivityStartedAndStoppedIsCounted() throws Exception {
        DtStatistic.Companion.login(user, null, null);

        // setup() runs create, start and resume; with pause and stop this is one full visit,
        // giving openApp and closeApp on top of the login event.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        waitFor(() -> collected().length() == 3);
        // Throws if openApp is missing, so this call is the assertion.
        collected("openApp");
        assertEquals(1, collected("closeApp").getInt("pageNum"));
    }

    @Test
    public void aRotatedActivityStaysInTheSameVisit() throws Exception {
        DtStatistic.Companion.login(user, null, null);

        // recreate() destroys and rebuilds the activity as a rotation does; the visit must still
        // give exactly one openApp/closeApp pair counting one page.
        Robolectric.buildActivity(Activity.class).setup().recreate().pause().stop();

        waitFor(() -> collected().length() >= 3);
        // The wait stops at three, so settling lets any extra event arrive before the exact count
        // is checked.
        MainThread.settle();
        assertEquals(collected().toString(), 3, collected().length());
        assertEquals(1, collected("closeApp").getInt("pageNum"));
    }

    private List<PointInfo> stored() {
        // All rows of the local store, whatever user they belong to.
        return BaseDaoImpl.Companion.getInstance(app).queryEvents();
    }

    private JSONArray collected() throws Exception {
        // Every event the collector holds for this test's user, as a JSON array.
        return new JSONArray(StubBackend.get(8070, "/test/statistics/events?username=" + user));
    }

    private JSONObject collected(String eventId) throws Exception {
        JSONArray events = collected();
        for (int i = 0; i < events.length(); i++) {
            // Returns the first event with that eventId.
            if (eventId.equals(events.getJSONObject(i).getString("eventId"))) {
                return events.getJSONObject(i);
            }
        }
        // A missing event fails the test and shows what was collected.
        throw new AssertionError("no " + eventId + " in " + events);
    }

    private void setAvailable(boolean available) throws Exception {
        // A test route of the stub that turns acceptance on or off for this user only.
        StubBackend.post(8070, "/test/statistics/available",
                new JSONObject().put("username", user).put("available", available).toString());
    }

    /** runs the main looper (where the listeners are called back) until done */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        MainThread.await("the statistics", () -> {
            try {
                return done.call();
            } catch (Exception e) {
                // BooleanSupplier can't throw checked exceptions, so a failed read or parse fails
                // the wait as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }
}

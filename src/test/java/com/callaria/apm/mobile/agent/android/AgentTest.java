/*
 * Runs the monitoring agent end to end under Robolectric against a local collector on port 8060,
 * and checks that what the app does arrives there as records. Each test restarts the agent with a
 * fresh HarvestManager and acts through WovenActivity, OkHttp or a thread. It then polls the
 * collector's kept data with await(Check), which forces a harvest every fifth poll. records, has,
 * userId and entry narrow that data to this agent's records of one type and read the first entry
 * of each, so a missing field reads as an empty string. Tests that build their own agent first
 * shut down the one App started.
 */
package com.callaria.apm.mobile.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.callaria.apm.mobile.agent.android.burialpoint.FloatWindowService;
import com.callaria.apm.mobile.agent.android.burialpoint.FloatingButton;
import com.callaria.apm.mobile.agent.android.burialpoint.VerificationCodeView;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.instrumentation.okhttp3.OKHttp3Instrumentation;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The monitoring agent as App starts it, reporting to the stub collector (stubs/server/collector.py). */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    /**
     * The Robolectric application; its onCreate starts the agent as App does.
     */
    Application app;

    /**
     * The collector is started once for the whole class, before any agent tries to reach it.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A fresh harvester and agent for each test, started again the way App starts it. */
    @Before
    public void startAgent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric has already run the application's onCreate, so the agent started there must
        // be up before it can be shut down.
        await(() -> Demeter.isStarted());
        try {
            Demeter.shutdown(false);
        } catch (IllegalArgumentException startedInAnEarlierTest) {
            // its receiver went with that test's application
        }
        // The old harvester is stopped and replaced, so this test harvests through a new instance
        // rather than the one earlier tests used.
        HarvestManager.shutdown();
        HarvestManager.setInstance(new HarvestManager());
        // Calling onCreate again starts the agent against the new harvester; the next line waits
        // until it is running.
        app.onCreate();
        await(() -> Demeter.isStarted());
    }

    @After
    public void stopAgent() {
        // Each test's agent is stopped here, and the next startAgent starts one again.
        Demeter.shutdown(false);
    }

    @Test
    public void start_connectsAndAppliesTheCollectorSettings() throws Exception {
        // Waits for a session whose user_id is this agent's app key, the sign that start reached
        // the collector. The next line then waits until the harvester's current config has the
        // config_id the collector kept. The assert checks that this config was also written to the
        // Demeter_Persistence preferences.
        JSONObject kept = await(k -> has(k.getJSONArray("sessions"), r -> userId(r).equals(Agent.getImpl().getAppKey())));
        await(() -> kept.getString("config_id").equals(HarvestManager.getCurrentConfig().config_id));
        assertEquals(kept.getString("config_id"), new JSONObject(
                app.getSharedPreferences("Demeter_Persistence", 0).getString("config", "{}")).getString("config_id"));
    }

    @Test
    public void activityOpenedAndClosed_arrivesAsOperationAndLifecycleRecords() throws Exception {
        // setup runs the activity through create and resume. Then pause, stop and destroy finish
        // its lifecycle, so both opening and closing are reported.
        ActivityController<WovenActivity> screen = Robolectric.buildActivity(WovenActivity.class).setup();
        screen.pause().stop().destroy();
        String name = WovenActivity.class.getName();
        // Opening the screen is an operation_info record of type activity whose button_selector is
        // the class name.
        await(k -> has(records(k, "operation_info"), r -> entry(r).optString("event_type").equals("activity")
                && entry(r).optString("button_selector").equals(name)));
        // The snapshot holding the onPause record is kept, so onCreate is checked in the same data
        // and not in a later poll.
        JSONObject kept = await(k -> has(records(k, "lifecycle_performance"), r -> entry(r).optString("performance_type").equals("onPause")
                && entry(r).optString("life_cycle_name").equals(name)));
        assertTrue(has(records(kept, "lifecycle_performance"), r -> entry(r).optString("performance_type").equals("onCreate")
                && entry(r).optString("life_cycle_name").equals(name)));
    }

    @Test
    public void click_arrivesAsOperationRecord() throws Exception {
        WovenActivity screen = Robolectric.buildActivity(WovenActivity.class).setup().get();
        // The listener reports the click before it changes the text, so the record still carries
        // Send even though the button reads Sent afterwards.
        screen.button.performClick();
        await(k -> has(records(k, "operation_info"), r -> entry(r).optString("event_type").equals("onClick")
                && entry(r).optString("button_text").equals("Send")
                && entry(r).optString("view_id").equals(String.valueOf(screen.button.getId()))));
    }

    @Test
    public void okHttpRequest_carriesTheAgentHeader_andAFailedOneArrivesAsRecords() throws Exception {
        // A random path makes each run's URL unique, so only this request's records match it.
        String url = "http://127.0.0.1:8006/apm-missing/" + UUID.randomUUID();
        // Both the client and the request go through the instrumentation, as woven code does, so
        // the call is tracked and the header added.
        OkHttpClient client = OKHttp3Instrumentation.build(new OkHttpClient.Builder());
        Request request = OKHttp3Instrumentation.build(new Request.Builder().url(url));
        try (Response response = OKHttp3Instrumentation.newCall(client, request).execute()) {
            assertEquals(404, response.code());
            // The response carries the request that was actually sent, so a non-empty header there
            // shows the agent added it.
            assertFalse(response.request().header("UyunTxid").isEmpty());
        }
        JSONObject kept = await(k -> has(records(k, "resource_info"), r -> entry(r).optString("resource_path").equals(url)));
        JSONArray resources = records(kept, "resource_info");
        String resourceId = null;
        // Finds the resource record for this URL and takes its "i" field; when several match, the
        // last one wins.
        for (int i = 0; i < resources.length(); i++) {
            if (entry(resources.getJSONObject(i)).optString("resource_path").equals(url)) {
                resourceId = resources.getJSONObject(i).getString("i");
            }
        }
        // An effectively final copy of the id, for use in the lambda below.
        String id = resourceId;
        // The HTTP error must point back, through r.resource_id, at that same resource record.
        assertTrue(has(records(kept, "error"), r -> entry(r).optString("error_type").equals("Http")
                && r.optJSONObject("r").optString("resource_id").equals(id)));
    }

    @Test
    public void uncaughtException_arrivesAsCrashRecords() throws Exception {
        crashArrives();
    }

    @Test
    public void collectorDown_recordsAreKept_appRunsOn_andSentWhenItIsBack() throws Exception {
        // Waits for a config first, so the agent has finished its exchange with the collector
        // before the host changes.
        await(() -> HarvestManager.getCurrentConfig().config_id != null);
        // The report queue now posts to a host other than the collector's.
        HarvestManager.getInstance().getReportQueue().setCollectorHost("127.0.0.2:8060");
        WovenActivity screen = Robolectric.buildActivity(WovenActivity.class).setup().get();
        screen.button.performClick();
        // Two harvests run while the queue points elsewhere; the half-second sleep gives them time
        // to run.
        HarvestManager.harvestNow();
        HarvestManager.harvestNow();
        Thread.sleep(500);
        // The click handler still ran, so the failed reports did not stop the app.
        assertEquals("Sent", screen.button.getText().toString());
        // The records that could not be sent are still held in the data store.
        assertTrue(HarvestManager.getInstance().getDataStore().getHarvestData().size() > 0);
        // With the collector's host back, the harvests that await forces send the held click
        // record.
        HarvestManager.getInstance().getReportQueue().setCollectorHost("127.0.0.1:8060");
        await(k -> has(records(k, "operation_info"), r -> entry(r).optString("event_type").equals("onClick")));
    }

    @Test
    public void burialPoint_showsButtonAndCodeView_andAnAcceptedCodeUploadsTheViewTree() throws Exception {
        // Overlay permission is granted so the float window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        // The agent App started is stopped, so one in burial point mode can start in its place.
        Demeter.shutdown(false);
        String collector = "127.0.0.1:8060";
        Demeter burialPoint = Demeter.withApplicationKey(app.getPackageName()).usingCollectorAddress(collector)
                .usingWebCollectorAddress(collector).usingSsl(false).isBurialPoint(true);
        ServiceController<FloatWindowService> service = null;
        try {
            burialPoint.start(app);
            await(() -> Demeter.isStarted());
            Robolectric.buildActivity(WovenActivity.class).setup();
            // The agent started FloatWindowService; the service is built from that intent and run
            // through create and startCommand.
            service = Robolectric.buildService(FloatWindowService.class, shadowOf(app).getNextStartedService());
            service.create().startCommand(0, 1);
            // Windows added through the WindowManager are read from its shadow; the newest should
            // be the floating button.
            View button = lastWindow();
            assertTrue(button instanceof FloatingButton);
            // A down and an up at the same point make a tap, which should open the code view as
            // the next window.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            VerificationCodeView codeView = (VerificationCodeView) lastWindow();
            // The collector hands out a code for this app id. Typing it and clicking the confirm
            // button submits it.
            String code = StubBackend.post(8060, "/collector/codes?appId=" + app.getPackageName(), "").getString("code");
            // The code view's first child holds the text field and, inside its second child, the
            // submit button.
            ViewGroup content = (ViewGroup) codeView.getChildAt(0);
            ((EditText) content.getChildAt(0)).setText(code);
            ((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
            JSONObject kept = await(k -> {
                // The upload work runs on the main looper, so the looper is drained before each
                // poll.
                shadowOf(Looper.getMainLooper()).idle();
                JSONArray uploads = k.getJSONArray("visual_uploads");
                return uploads.length() > 0 && uploads.getJSONObject(uploads.length() - 1).getJSONObject("upload")
                        .optString("className").equals(WovenActivity.class.getName());
            });
            JSONArray uploads = kept.getJSONArray("visual_uploads");
            String layout = uploads.getJSONObject(uploads.length() - 1).getJSONObject("upload").getJSONArray("layout").toString();
            // The layout sent must include the button's class and its text; on failure, the
            // message shows the layout.
            assertTrue(layout, layout.contains("android.widget.Button") && layout.contains("Send"));
        } finally {
            // Burial point mode is turned off and the service destroyed even when an assert fails.
            burialPoint.isBurialPoint(false);
            if (service != null) {
                service.destroy();
            }
        }
    }

    @Test
    public void twoScreensOfOneClass_closingTheTopOne_keepsTheOtherAsTheLatestOperation() throws Exception {
        // The first screen is left paused, underneath the second.
        WovenActivity first = Robolectric.buildActivity(WovenActivity.class).setup().pause().get();
        ActivityController<WovenActivity> second = Robolectric.buildActivity(WovenActivity.class).setup();
        // The second screen is paused, resumed and then closed, so the latest operation must fall
        // back to the first screen.
        second.pause().resume();
        second.pause().stop().destroy();
        // The operation's code is the identity hash of the activity instance, which tells two
        // screens of one class apart.
        assertEquals(System.identityHashCode(first), OperationInfoCache.getInstance().getLatestOperation().code);
    }

    @Test
    public void locationServiceEnabled_crashStillArrives() throws Exception {
        // Restarts the agent with the location service on, to show that a crash still arrives
        // then.
        Demeter.shutdown(false);
        String collector = "127.0.0.1:8060";
        Demeter.withApplicationKey(app.getPackageName()).usingCollectorAddress(collector)
                .usingWebCollectorAddress(collector).usingSsl(false).enableLocationService(true).start(app);
        await(() -> Demeter.isStarted());
        crashArrives();
    }

    /** An uncaught exception on a thread reaches the collector as a Crash record. */
    private void crashArrives() throws Exception {
        // A random message makes this crash's record unique across runs.
        String message = "apm crash " + UUID.randomUUID();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        // Once join returns, the thread has ended, so its uncaught exception has already been
        // handled before polling starts.
        thread.join();
        await(k -> has(records(k, "error"), r -> entry(r).optString("error_type").equals("Crash")
                && entry(r).optString("error_message").contains(message)));
    }

    @Test
    public void burialPointAgentShutDown_stopsItsFloatWindowService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Demeter.shutdown(false);
        String collector = "127.0.0.1:8060";
        Demeter burialPoint = Demeter.withApplicationKey(app.getPackageName()).usingCollectorAddress(collector)
                .usingWebCollectorAddress(collector).usingSsl(false).isBurialPoint(true);
        try {
            burialPoint.start(app);
            await(() -> Demeter.isStarted());
            // Shutting the agent down should stop the service it started; the shadow lists that as
            // the next stopped service.
            Demeter.shutdown(false);
            Intent stopped = shadowOf(app).getNextStoppedService();
            assertNotNull(stopped);
            assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
        } finally {
            burialPoint.isBurialPoint(false);
        }
    }

    View lastWindow() {
        // The shadow WindowManager lists added views in order, so the last one is the most
        // recently shown window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    /**
     * Polls up to 300 times at 100 ms, about 30 seconds. On i = 4, 9, 14 and so on it calls
     * harvestNow, so data is pushed about every half second. It returns the first snapshot that
     * passes, so callers can check more in that same data.
     */
    static JSONObject await(Check check) throws Exception {
        for (int i = 0; i < 300; i++) {
            // The kept data is always read for one fixed app id.
            JSONObject kept = new JSONObject(StubBackend.get(8060, "/collector/kept?appId=" + "com.midanor.hngovernment"));
            if (check.test(kept)) {
                return kept;
            }
            if (i % 5 == 4) {
                HarvestManager.harvestNow();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not kept by the collector in time");
    }

    /**
     * The overload for lambdas that take no argument: the same 300 waits of 100 ms on local state,
     * then an assert that the condition holds.
     */
    static void await(Condition condition) throws Exception {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.holds());
    }

    /**
     * Returns only records whose t equals the type and whose user_id is this agent's app key, in
     * the collector's order.
     */
    static JSONArray records(JSONObject kept, String type) throws Exception {
        JSONArray all = kept.getJSONArray("records");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i).getJSONObject("record");
            if (r.optString("t").equals(type) && userId(r).equals(Agent.getImpl().getAppKey())) {
                out.put(r);
            }
        }
        return out;
    }

    static boolean has(JSONArray records, Predicate<JSONObject> p) throws Exception {
        for (int i = 0; i < records.length(); i++) {
            if (p.test(records.getJSONObject(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A record without an r object counts as having an empty user_id, so it matches no non-empty
     * app key.
     */
    static String userId(JSONObject record) {
        JSONObject r = record.optJSONObject("r");
        return r == null ? "" : r.optString("user_id");
    }

    /**
     * Returns the first entry of m, or an empty object when m is missing or empty, so optString
     * gives "" instead of failing.
     */
    static JSONObject entry(JSONObject record) {
        JSONArray m = record.optJSONArray("m");
        return m == null || m.length() == 0 ? new JSONObject() : m.optJSONObject(0);
    }

    /**
     * Check and Condition let the lambdas throw checked exceptions; whether a lambda takes an
     * argument decides which await overload runs.
     */
    interface Check {
        boolean test(JSONObject kept) throws Exception;
    }

    interface Condition {
        boolean holds() throws Exception;
    }
}

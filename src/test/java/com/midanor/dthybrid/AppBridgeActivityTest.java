/*
 * Opens AppBridgeActivity with a deep link that wraps a stub-server service page, then checks how
 * it gates the app it finds. open builds the activity and polls, idling the main looper each
 * round, until the activity has started something or shown a dialog. One test sends a logged-out
 * user to log in and, on cancel, to the main screen. The other stores a user of a lower level and
 * follows the level dialog's confirm into authentication.
 */
package com.midanor.dthybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dthybrid.dialog.PrimaryAuthAlertDialog;
import com.midanor.dtuser.activity.ChooseAuthWayActivity;
import com.midanor.dtuser.activity.LoginActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** AppBridgeActivity opened by a deep link: it looks the app up on the server and gates it. */
@RunWith(RobolectricTestRunner.class)
public class AppBridgeActivityTest {

    @Before
    public void startServer() {
        // Started before each test, since the bridge looks the app up on the stub server as soon
        // as it is set up.
        StubServer.start();
    }

    /** The deep link for the server's service page id, once the server has answered. */
    private static ActivityController<AppBridgeActivity> open(int serviceId) throws Exception {
        // The page URL is percent-encoded so it stays a single url query parameter of the hnzwfw
        // link.
        String page = StubServer.HOST + ":8002/h5/service/" + serviceId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppBridgeActivity.class)
                .setData(Uri.parse("hnzwfw://appBridge?url=" + URLEncoder.encode(page, "UTF-8")));
        ActivityController<AppBridgeActivity> controller = Robolectric.buildActivity(AppBridgeActivity.class, intent).setup();
        // Polls at most 600 rounds of 50 ms, about 30 seconds, stopping at the first started
        // activity or dialog; peek leaves the intent queued for the test to read.
        for (int i = 0; i < 600 && shadowOf(controller.get()).peekNextStartedActivity() == null
                && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void anAppThatNeedsLogInSendsALoggedOutUserToLogInAndACancelHome() throws Exception {
        ActivityController<AppBridgeActivity> controller = open(3);
        AppBridgeActivity activity = controller.get();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Empties the queue of started activities, which also holds the log-in intent, so the read
        // after the result sees only what the cancel caused.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the log-in above, also among the started activities
        }

        // Pause, result, then resume matches the activity returning from the log-in screen, so its
        // result handling runs as it would there.
        controller.pause();
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertTrue(activity.isFinishing());
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            started.add(i.getComponent().getClassName());
        }
        assertEquals(java.util.Arrays.asList(MainActivity.class.getName()), started);
    }

    @Test
    public void anAppAboveTheUsersLevelShowsItsDialogWhoseConfirmOpensAuthentication() throws Exception {
        // A stored token, auth level 1 and user type 2 make a logged-in user whose level is below
        // what service 1 asks for.
        SharedPreferencesUtil.putString("access_token", "token-of-a-primary-user");
        SharedPreferencesUtil.putString("auth_level", "1");
        SharedPreferencesUtil.putInt("user_type", 2);
        AppBridgeActivity activity = open(1).get();
        MainThread.await("the level's dialog", () -> ShadowDialog.getLatestDialog() instanceof PrimaryAuthAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is looked up in the dialog's own views, not the activity's.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(ChooseAuthWayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.sAuthFromOtherApp);
    }
}

/*
 * Robolectric tests of the update offer that appears when the main screen starts, against a stub
 * server shared by the class. The first test lowers the installed version name on the package
 * manager's shadow before building the activity, so the offer is forced. It then follows
 * acceptance through UpdateActivity to the downloaded APK and the install intent. The second test
 * keeps the installed version and declines. offer polls the dialogs Robolectric has seen for the
 * one still showing.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.hngovernment.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.UpdateActivity;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 4, the app update: the server's newer version is offered, downloaded and installed; forced
 * when the installed version is below the server's minimum (1.0), declinable otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // an installed version below the server's minimum: the update is forced
        Application app = RuntimeEnvironment.getApplication();
        // The version name is changed on the shadow's package info before the activity is built,
        // so the version check reads "0.9".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the update offer", () -> offer() != null);
        AlertDialog offer = offer();
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains("电子证照"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // After the forced offer is accepted, main must finish, so the user cannot go back into
        // the app.
        assertTrue("a forced update leaves no way into the app", main.isFinishing());

        // The storage permission is granted before the update screen starts, so the download can
        // write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = start(update);
        assertEquals("当前最新的版本为: 3.2.0", ((TextView) screen.findViewById(R.id.tv_newversion)).getText().toString());
        screen.findViewById(R.id.btn_download).performClick();
        // The ll_after section becomes visible when the download has finished.
        await("the download", () -> screen.findViewById(R.id.ll_after).getVisibility() == View.VISIBLE);

        File apk = new File(new File(Environment.getExternalStorageDirectory(), "download"), "hnGovernment.apk");
        // The saved file must begin with the text the stub serves for version 3.2.0, showing that
        // it came from the offered release.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in package of version 3.2.0"));
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Installation must use a view intent with the APK MIME type and a content: URI.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void theAppsOwnVersionMayDeclineTheUpdate() throws Exception {
        // With the installed version left alone, the offer can be declined: main stays open and no
        // dialog remains showing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the update offer", () -> offer() != null);
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(offer());
    }

    /**
     * Returns the first AlertDialog that is still showing, or null if there is none; the tests
     * poll it until an offer appears.
     */
    private static AlertDialog offer() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}

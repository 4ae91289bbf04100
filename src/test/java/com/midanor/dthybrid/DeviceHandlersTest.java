/*
 * Exercises the device.* bridge handlers through BridgeActivity's bridge, using the call helpers
 * for immediate answers and send with answer or await for deferred ones. Shadows set the system
 * state the handlers read: the active network, shown dialogs, granted permissions and the
 * installed packages. Dialog-driven handlers are answered by clicking views found by their text
 * with BridgeCalls.findText.
 */
package com.midanor.dthybrid;

import static com.midanor.dthybrid.BridgeCalls.answer;
import static com.midanor.dthybrid.BridgeCalls.call;
import static com.midanor.dthybrid.BridgeCalls.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.midanor.testing.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;


/** The device.* handlers as a page reaches them through BridgeActivity's bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHandlersTest {

    /**
     * The same open activity answers both calls, so the network type is read on each call. A
     * connected Wi-Fi network gives wifi, and no active network gives none.
     */
    @Test
    public void connectionTellsTheNetworkType() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call(activity, "device.connection.getNetworkType", "{}")
                .getJSONObject("result").getString("result"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", call(activity, "device.connection.getNetworkType", "{}")
                .getJSONObject("result").getString("result"));
    }

    /**
     * Clicking the alert's button, found by its text in the dialog's view tree, answers the call
     * with buttonIndex 0. A call carrying only a title fails at once.
     */
    @Test
    public void notificationAlertAnswersTheTappedButton() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        String id = send(activity, "device.notification.alert", "{\"title\":\"提示\",\"message\":\"已提交\",\"buttonName\":\"好的\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        BridgeCalls.findText(dialog.getWindow().getDecorView(), "好的").performClick();
        assertEquals(0, answer(activity, id).getJSONObject("result").getInt("buttonIndex"));
        assertEquals("false", call(activity, "device.notification.alert", "{\"title\":\"提示\"}").getString("success"));
    }

    /**
     * Of the two packages asked about, only the test app's own is installed, so installed has
     * exactly one entry.
     */
    @Test
    public void launcherFindsInstalledApps() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        JSONObject result = call(activity, "device.launcher.checkInstalledApps",
                "{\"apps\":[\"" + activity.getPackageName() + "\",\"com.example.none\"]}").getJSONObject("result");
        assertEquals(1, result.getJSONArray("installed").length());
        assertEquals(activity.getPackageName(), result.getJSONArray("installed").getString(0));
    }

    /**
     * The test triggers a shake by calling hearShake on the activity directly. That answers the
     * watchShake call with result success, and clearShake then succeeds.
     */
    @Test
    public void accelerometerAnswersAShakeUntilCleared() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        String watch = send(activity, "device.accelerometer.watchShake", "{}");
        activity.hearShake();
        assertEquals("success", answer(activity, watch).getJSONObject("result").getString("result"));
        assertEquals("true", call(activity, "device.accelerometer.clearShake", "{}").getString("success"));
    }

    /**
     * RECORD_AUDIO is not granted, so startRecord fails and requests it, which the shadow records.
     * Ending a recording that never started fails with its own message.
     */
    @Test
    public void audioRecordingNeedsTheMicrophonePermission() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        assertEquals("请先授予录音权限", call(activity, "device.audio.startRecord", "{}").getString("errorMessage"));
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("没有录制进行中", call(activity, "device.audio.onRecordEnd", "{}").getString("errorMessage"));
    }

    /**
     * Camera and storage permissions are granted first, and chooseImage then shows its source
     * dialog. Tapping the 相册 entry starts the picker, and pick hands it an 8x8 PNG. The answer
     * comes later through await and carries the uploaded address as picPath.
     */
    @Test
    public void chooseImageUploadsThePickedPictureAndAnswersItsAddress() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        String id = send(activity, "device.notification.chooseImage", "{}");
        BridgeCalls.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        BridgeCalls.pick(activity, picture);
        JSONObject answer = BridgeCalls.await(activity, id);
        assertEquals(answer.toString(), "true", answer.getString("success"));
        assertEquals("true", answer.getJSONObject("result").getString("result"));
        // Only the address's prefix is checked: the stub host, port 8006 and the /img/ path.
        assertTrue(answer.getJSONObject("result").getString("picPath").startsWith(StubServer.HOST + ":8006/img/"));
    }
}

/*
 * Robolectric tests of the settings screen against a stub server that starts once for the whole
 * class. The tests cover clearing the cache, the about screen's version, logging out (checked
 * locally and on the server with the old token), and the server choice surviving a restart.
 * Screens.start turns a captured intent into a running activity, so each test walks from screen to
 * screen by taking the intents the app started. MainThread.answer runs a repository call and
 * returns the value that reached its callback.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.hngovernment.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.SplashActivity;
import com.midanor.hngovernment.activity.SystemSettingActivity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;
import com.midanor.testing.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

/** Job 25, settings: clear the cache, about, log out, choose the server. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so all tests share one running stub server.
        StubServer.start();
    }

    @Test
    public void clearsTheCacheAndLogsOutOnTheServerAndHere() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        // The token is read before logging out, so the server can later be asked whether it still
        // accepts it.
        String token = SharedPreferencesUtil.getString("access_token", "");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        // A 3 KiB file in the cache directory guarantees that the reported cache size is at least
        // 3 K; the check below strips the trailing "K" and parses the number.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[3 * 1024]);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.iv_mine_setting).performClick();
        Activity settings = start(shadowOf(main).getNextStartedActivity());
        String size = ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString();
        assertTrue(size, size.endsWith("K") && Double.parseDouble(size.replace("K", "")) >= 3);

        settings.findViewById(R.id.rl_clear_cache).performClick();
        Dialog told = ShadowDialog.getLatestDialog();
        // The confirmation repeats the exact size string shown before clearing; for example, a row
        // showing "3.0K" must give "已清除3.0K缓存".
        assertEquals("已清除" + size + "缓存", ((TextView) told.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(picture.exists());
        told.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(told.isShowing());

        settings.findViewById(R.id.rl_about_us).performClick();
        Activity about = start(shadowOf(settings).getNextStartedActivity());
        assertEquals("版本：1.0.2018080202", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        // Logging out must empty access_token straight away. The intent it starts is captured now
        // and started only after the server has been asked.
        settings.findViewById(R.id.tv_exit_login).performClick();
        assertEquals("", SharedPreferencesUtil.getString("access_token", ""));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The old token goes to the user-info call. An ErrorMessage in the callback means the
        // server no longer honours it, so the logout reached the backend as well.
        Object reply = MainThread.answer((IRequestCallback<UserInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getUserInfo(new Token(token), new ParamInfo<>(false, cb, "")));
        assertTrue("the server ended the token", reply instanceof ErrorMessage);

        Activity after = start(next);
        assertTrue(after instanceof MainActivity);
        after.findViewById(R.id.rb_mine).performClick();
        // The main looper must idle so the mine tab binds its logged-out header before the name is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录/注册", ((TextView) after.findViewById(R.id.tv_mine_name)).getText().toString());
    }

    @Test
    public void theServerChoiceSurvivesARestart() {
        // R.array.ip lists the selectable servers; index 0 is the one this test switches to.
        String[] servers = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ip);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        Spinner choice = settings.findViewById(R.id.sp_environment);
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner must start on the host that TestApp configures.
        assertEquals("the server in use", TestApp.SERVER_HOST, choice.getSelectedItem());

        // the spinner as on a device: the choice shows, then the listener hears of it
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            choice.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the app starts again from its launcher, in a new process
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(servers[0], ((App) RuntimeEnvironment.getApplication()).serverHost());
        // A new settings screen reads the stored choice, so its spinner must open on position 0.
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((Spinner) again.findViewById(R.id.sp_environment)).getSelectedItemPosition());
    }
}

package com.midanor.dtweex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.dtweex.activity.WXMainActivity;
import com.midanor.dtweex.fragment.WXServiceFragment;
import com.midanor.dtweex.module.DtNavModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeexTest {

    private static final String BUNDLE_URL = "http://127.0.0.1:8088/weex/home.zip";

    private static WXMainActivity open(String url, String mainFile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXMainActivity.class)
                .putExtra("url", url).putExtra("mainFile", mainFile);
        WXMainActivity activity = Robolectric.buildActivity(WXMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheCachedBundle() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/home");
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.js"))) {
            out.write("// home page bundle".getBytes(StandardCharsets.UTF_8));
        }
        LinearLayout content = open(BUNDLE_URL, "index.js").findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("// home page bundle", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void withNoCachedBundleTheScreenStaysEmpty() {
        WXMainActivity activity = open(BUNDLE_URL, "missing.js");
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.content)).getChildCount());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void onlyASecondBackWithinTwoSecondsSendsTheExitBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        WXMainActivity activity = open(BUNDLE_URL, "index.js");
        String exit = app.getPackageName() + ".action.exit";

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertEquals(0, exitBroadcasts(app, exit));
        activity.onBackPressed();
        assertEquals(1, exitBroadcasts(app, exit));
    }

    private static int exitBroadcasts(Application app, String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void serviceFragmentShowsHelloJs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXServiceFragment fragment = new WXServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.updateView();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout content = fragment.getView().findViewById(R.id.wx_content);
        assertEquals(1, content.getChildCount());
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Hello Weex"));
    }

    @Test
    public void theAppRegistersDtNavWhosePushTakesJson() throws Exception {
        try {
            WXSDKEngine.registerModule("dtNav", OtherModule.class);
            fail("dtNav is DtNavModule's name");
        } catch (WXException expected) {
            // App.onCreate registered DtNavModule under it
        }
        DtNavModule module = new DtNavModule();
        module.push("{\"url\":\"http://127.0.0.1:8088/page.html\"}", null);
        module.push("{url:", null);
    }

    public static class OtherModule extends WXModule {
    }
}

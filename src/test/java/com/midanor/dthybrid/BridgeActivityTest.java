package com.midanor.dthybrid;

import static com.midanor.dthybrid.BridgeCalls.call;
import static org.junit.Assert.assertEquals;

import com.midanor.dtbase.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {

    @Test
    public void toastFromAPageShowsAndAnswers() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        JSONObject answer = call(activity, "device.notification.toast", "{\"message\":\"你好\",\"duration\":1}");
        assertEquals("true", answer.getString("success"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks how BridgeActivity hosts a page: which URL and header title it gets from OpenUrlUtil,
 * which navigations its WebViewClient takes over, and how the bridge treats an unknown handler and
 * a toast call. Each test builds the activity under Robolectric and inspects the shadow WebView,
 * whose recorded loads and evaluated scripts show what the page was given.
 */
package com.midanor.dthybrid;

import static com.midanor.dthybrid.BridgeCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {

    /**
     * OpenUrlUtil.mTitle is static and is set before openUrl, and it ends up in the opened
     * activity's header. Calling onPageFinished by hand makes the activity evaluate the bridge
     * script, whose text declares window.DtBridge.
     */
    @Test
    public void aServiceOpensItsPageInBridgeActivityWithTheBridge() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OpenUrlUtil.mTitle = "社保查询";
        OpenUrlUtil.openUrl(from, "http://127.0.0.1:8088/h5/social.html");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), intent.getComponent().getClassName());
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(BridgeCalls.webView(activity));
        assertEquals("http://127.0.0.1:8088/h5/social.html", web.getLastLoadedUrl());
        assertEquals("社保查询", ((TextView) activity.findViewById(R.id.tv_headerTitle)).getText().toString());
        web.getWebViewClient().onPageFinished(BridgeCalls.webView(activity), web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript().contains("window.DtBridge = {"));
    }

    /**
     * shouldOverrideUrlLoading returns true for a URL whose own path is the authorize endpoint. It
     * returns false for a page URL that only mentions that endpoint in its query.
     */
    @Test
    public void onlyASignInSiteItselfIsSentBackWithTheRefreshToken() {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        BridgeWebView view = BridgeCalls.webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "http://203.0.113.10:8182/uaa/authorize?client_id=app"));
        assertFalse(client.shouldOverrideUrlLoading(view,
                "http://127.0.0.1:8088/h5/back.html?from=http://203.0.113.10:8182/uaa/authorize"));
    }

    /**
     * An unregistered handler name is answered at once with a failure whose message includes that
     * name.
     */
    @Test
    public void anUnknownHandlerGetsAFailure() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        assertEquals("不支持的方法：biz.nothing.here", call(activity, "biz.nothing.here", "{}").getString("errorMessage"));
    }

    /**
     * The toast call succeeds, and its message is the latest toast shown.
     */
    @Test
    public void toastFromAPageShowsAndAnswers() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        JSONObject answer = call(activity, "device.notification.toast", "{\"message\":\"你好\",\"duration\":1}");
        assertEquals("true", answer.getString("success"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }
}

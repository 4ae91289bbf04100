/*
 * Exercises the biz.* bridge handlers end to end, as a page would reach them. Each test opens
 * BridgeActivity on a page address with BridgeCalls.open, posts calls through the page-side
 * interface, and reads the reply the native side wrote back as the web view's last evaluated
 * script. Calls answered at once are checked with call. Calls that wait on a click, an activity
 * result or a network round trip are sent first and their callback id is kept. The test then
 * drives the outside event and reads the reply with answer or await. Preferences written
 * beforehand and StubServer.start set up what the handlers read or reach.
 */
package com.midanor.dthybrid;

import static com.midanor.dthybrid.BridgeCalls.answer;
import static com.midanor.dthybrid.BridgeCalls.call;
import static com.midanor.dthybrid.BridgeCalls.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.activity.LocationMapActivity;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dtuser.activity.LoginActivity;
import com.midanor.testing.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The biz.* handlers as a page reaches them through BridgeActivity's bridge. */
@RunWith(RobolectricTestRunner.class)
public class BizHandlersTest {

    /**
     * The title goes into the header text view. A menu call's answer is read only after its first
     * icon is clicked, and it then carries the tapped item's id m1 in result.
     */
    @Test
    public void navigationSetsTheHeaderAndAnswersItsMenu() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        // send idles the main looper before it returns, so the header is already updated when the
        // next line reads it.
        String setTitle = send(activity, "biz.navigation.setTitle", "{\"title\":\"办事指南\"}");
        assertEquals("办事指南", ((TextView) activity.findViewById(R.id.tv_headerTitle)).getText().toString());
        assertEquals("true", answer(activity, setTitle).getString("success"));
        // An empty object has no title key, so the handler answers at once with success "false"
        // and the error message asserted below.
        JSONObject missing = call(activity, "biz.navigation.setTitle", "{}");
        assertEquals("false", missing.getString("success"));
        assertEquals("缺少参数", missing.getString("errorMessage"));

        String setMenu = send(activity, "biz.navigation.setMenu", "{\"items\":[{\"id\":\"m1\",\"iconId\":\"share\"}]}");
        View first = activity.findViewById(R.id.iv_menu_first);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_menus).getVisibility());
        first.performClick();
        assertEquals("m1", answer(activity, setMenu).getJSONObject("result").getString("id"));
        // An iconId the handler does not recognize fails with the error message asserted here.
        JSONObject badIcon = call(activity, "biz.navigation.setMenu", "{\"items\":[{\"id\":\"m1\",\"iconId\":\"none\"}]}");
        assertEquals("参数错误", badIcon.getString("errorMessage"));
    }

    /**
     * Preferences stored under access_token, user_id and auth_level before the activity opens come
     * back renamed as token, userId and authLevel.
     */
    @Test
    public void userInfoOfTheLoggedInUser() throws Exception {
        SharedPreferencesUtil.putString("access_token", "tok-1");
        SharedPreferencesUtil.putString("user_id", "u-7");
        SharedPreferencesUtil.putString("auth_level", "2");
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        JSONObject result = call(activity, "biz.user.getUserInfo", "{}").getJSONObject("result");
        assertEquals("tok-1", result.getString("token"));
        assertEquals("u-7", result.getString("userId"));
        assertEquals("2", result.getString("authLevel"));
    }

    /**
     * No token is stored in this test, so the handler starts LoginActivity for a result instead of
     * answering. A RESULT_CANCELED result with no data then yields the failure answer for the
     * saved id.
     */
    @Test
    public void userInfoLoggedOutAsksForTheLogInAndAnswersItsOutcome() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        String id = send(activity, "biz.user.getUserInfo", "{}");
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("尚未登录", answer(activity, id).getString("errorMessage"));
    }

    /**
     * The cityCode and locationName preferences come back as cityId and cityName.
     */
    @Test
    public void utilAnswersTheSelectedCity() throws Exception {
        SharedPreferencesUtil.putString("cityCode", "410300");
        SharedPreferencesUtil.putString("locationName", "洛阳市");
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        JSONObject city = call(activity, "biz.util.selectLocalCity", "{}").getJSONObject("result");
        assertEquals("410300", city.getString("cityId"));
        assertEquals("洛阳市", city.getString("cityName"));
    }

    /**
     * biz.util.request answers later, off the main thread, so await polls until the answer for its
     * id appears. A POST to the event path succeeds, and the server's body, whose own success is
     * true, comes back as result. A GET to an unserved path answers with an error message. A call
     * with only a url is refused at once, so call is enough for it.
     */
    @Test
    public void utilRequestReachesTheStubServerForThePage() throws Exception {
        StubServer.start();
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        // header and data are JSON texts carried as string values, which is why their quotes are
        // escaped twice.
        String post = send(activity, "biz.util.request", "{\"url\":\"http://127.0.0.1:8070/v2/customEventDataCollection/"
                + "happenEvent\",\"method\":\"POST\",\"header\":\"{}\",\"data\":\"{\\\"eventId\\\":\\\"page_open\\\"}\"}");
        JSONObject answer = BridgeCalls.await(activity, post);
        assertEquals("true", answer.getString("success"));
        assertEquals(true, answer.getJSONObject("result").getBoolean("success"));
        String missing = send(activity, "biz.util.request", "{\"url\":\"http://127.0.0.1:8070/none\",\"method\":\"GET\","
                + "\"header\":\"{}\",\"data\":\"\"}");
        assertEquals("失败了", BridgeCalls.await(activity, missing).getString("errorMessage"));
        assertEquals("参数格式错误", call(activity, "biz.util.request", "{\"url\":\"http://127.0.0.1:8070/\"}")
                .getString("errorMessage"));
    }

    /**
     * Two requests in flight together must each answer under their own callback id. answer reads
     * only the last evaluated script, so a later answer replaces an earlier one. The loop
     * therefore runs one main-looper task at a time and records each id's answer as soon as it
     * shows.
     */
    @Test
    public void utilRequestsInFlightTogetherEachAnswerTheirOwnCall() throws Exception {
        StubServer.start();
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        // Both messages go straight to the native interface with fixed ids and without idling the
        // looper in between, so both requests are in flight before either answer runs.
        BridgeWebView.NativeSide page = (BridgeWebView.NativeSide) shadowOf(BridgeCalls.webView(activity))
                .getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        page.send(new JSONObject().put("handlerName", "biz.util.request").put("callbackId", "post").put("data",
                "{\"url\":\"http://127.0.0.1:8070/v2/customEventDataCollection/happenEvent\",\"method\":\"POST\","
                        + "\"header\":\"{}\",\"data\":\"{\\\"eventId\\\":\\\"page_open\\\"}\"}").toString());
        page.send(new JSONObject().put("handlerName", "biz.util.request").put("callbackId", "missing").put("data",
                "{\"url\":\"http://127.0.0.1:8070/none\",\"method\":\"GET\",\"header\":\"{}\",\"data\":\"\"}").toString());
        Map<String, JSONObject> answers = new HashMap<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // There are up to 600 passes. An idle looper means no answer has been posted yet, so the
        // pass sleeps 50 ms, which allows about 30 seconds in all.
        for (int i = 0; i < 600 && answers.size() < 2; i++) {
            if (main.isIdle()) {
                Thread.sleep(50);
                continue;
            }
            main.runOneTask();
            // Both ids are checked after every task, because the next task may overwrite the
            // script that holds this one's answer.
            for (String id : new String[]{"post", "missing"}) {
                if (answer(activity, id) != null) {
                    answers.put(id, answer(activity, id));
                }
            }
        }
        assertEquals("true", answers.get("post").getString("success"));
        assertEquals("失败了", answers.get("missing").getString("errorMessage"));
    }

    @Test
    public void navigationStatusAnswersItsSuccess() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        assertEquals("true", call(activity, "biz.navigation.setNaviStatus",
                "{\"transparentTitle\":\"auto\",\"scrollDistance\":100}").getString("success"));
    }

    /**
     * The scan handler starts the capture screen for a result. BridgeCalls.scan feeds it a
     * generated QR image of the text, and the decoded text returns as result.text.
     */
    @Test
    public void scanAnswersTheTextOfTheScannedQrCode() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        String id = send(activity, "biz.util.scan", "{\"type\":\"qrCode\"}");
        BridgeCalls.scan(activity, "办件编号 H78824230093002");
        assertEquals("办件编号 H78824230093002", answer(activity, id).getJSONObject("result").getString("text"));
    }

    /**
     * A valid object puts its text on the system clipboard, which is checked through
     * ClipboardManager. A bare string that is not a JSON object fails, and paste answers with
     * success "false".
     */
    @Test
    public void clipboardTakesTheTextAndRefusesAMalformedArgument() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        assertEquals("true", call(activity, "biz.clipboardData.setData", "{\"text\":\"hello\"}").getString("success"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("false", call(activity, "biz.clipboardData.setData", "hello").getString("success"));
        assertEquals("false", call(activity, "biz.clipboardData.paste", "{}").getString("success"));
    }

    /**
     * The handler starts an ACTION_DIAL intent with a tel: URI built from phoneNumber. Without
     * phoneNumber it answers failure at once.
     */
    @Test
    public void telephoneOpensTheDialer() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        send(activity, "biz.telephone.call", "{\"phoneNumber\":\"12345\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        assertEquals("false", call(activity, "biz.telephone.call", "{}").getString("success"));
    }

    /**
     * map.search starts LocationMapActivity with the search and radius as extras. When the test
     * builds that picker and idles the looper, the call is answered with the search error text
     * asserted, and the picker is finishing.
     */
    @Test
    public void mapSearchAnswersThePlacePickersOutcome() throws Exception {
        BridgeActivity activity = BridgeCalls.open("http://127.0.0.1:8088/page.html");
        String id = send(activity, "biz.map.search", "{\"latitude\":34.75,\"longitude\":113.62,\"search\":\"银行\",\"scope\":500}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("银行", started.getStringExtra("search"));
        assertEquals("the requested radius", 500, started.getIntExtra("scope", 0));
        LocationMapActivity picker = Robolectric.buildActivity(LocationMapActivity.class, started).setup().get();
        // Idling runs the picker's posted work, which produces the answer and finishes the picker.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("search Error, ErrCode:1804", answer(activity, id).getString("errorMessage"));
        assertEquals(true, picker.isFinishing());
    }
}

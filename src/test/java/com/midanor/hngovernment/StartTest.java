/*
 * Robolectric tests that drive the app's launch and its home tab against the stub backend. They
 * cover the splash screen's routing to the guide or the main screen, the splash picture it keeps,
 * the home list checked item by item, pull-to-refresh, the skin colour, and the header's buttons.
 * Expected values come from StubBackend.data, which queries the same endpoint (by port and path)
 * that the app calls, so assertions follow whatever the stub serves rather than fixed text.
 * Because loads arrive asynchronously, most checks poll with MainThread.await until a view
 * condition holds. splashThen is shared by the routing test.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.StubBackend.data;
import static com.midanor.hngovernment.StartScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtguide.activity.GuideActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.SplashActivity;
import com.midanor.hngovernment.fragment.HomeFragment;
import com.midanor.testing.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

/** The start (jobs 1, 2, 6): the splash, the guide, and the home page against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application shadow records every activity started through it as a queue;
     * getNextStartedActivity takes the oldest entry off, so each call sees a different intent, or
     * null when the queue is empty.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh splash, lets its delayed work run, and returns the first intent it started,
     * or null if it started none within the delay.
     */
    private Intent splashThen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advancing the main looper clock by three seconds runs anything the splash posted with a
        // delay up to that long; a longer splash delay would leave the queue empty and make the
        // caller fail on a null intent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideAndTheNextStraightToMain() throws Exception {
        StubServer.start();
        StartScreens.grantPermissions();
        // Both splashes run inside one test, so state the first run leaves behind decides the
        // second one's target: the guide on the first launch, then main directly.
        assertEquals(GuideActivity.class.getName(), splashThen().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), splashThen().getComponent().getClassName());
    }

    @Test
    public void theSplashBroughtBackWithinItsDelayOpensTheNextScreenOnce() throws Exception {
        StubServer.start();
        StartScreens.grantPermissions();
        // The splash is paused, stopped and brought back before its delay elapses; a splash that
        // scheduled its navigation on every resume would start two screens, which the null check
        // two lines down rejects.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(GuideActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void theSplashKeepsTheServersPictureAndTheNextStartShowsIt() throws Exception {
        StubServer.start();
        StartScreens.grantPermissions();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // SPLASH_IMG names the file in the app's files directory where the splash saves the
        // server's picture; the download is asynchronous, so the test polls until the file exists.
        File picture = new File(mApp.getFilesDir(), SplashActivity.SPLASH_IMG);
        await("the splash picture", picture::exists);
        // The stub's splash endpoint returns a JSON object whose "img" field is the picture URL;
        // the app must have kept that same URL under the "SplashImgURL" preference.
        String url = ((org.json.JSONObject) data(8088, "/app_api/splash/getSplash")).getString("img");
        assertEquals(url, SharedPreferencesUtil.getString("SplashImgURL", ""));

        Bitmap served = BitmapFactory.decodeStream(new URL(url).openStream());
        Bitmap kept = BitmapFactory.decodeFile(picture.getPath());
        // Only the dimensions are compared, written as "WIDTHxHEIGHT", so a saved file that was
        // re-encoded still passes as long as its size matches the served image.
        assertEquals(served.getWidth() + "x" + served.getHeight(), kept.getWidth() + "x" + kept.getHeight());

        // the next start: Glide shows the kept file (it reads it through java.io's FileDescriptor)
        ImageView splash = Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.iv_splash);
        // A second, separate splash is built; a GlideBitmapDrawable on its image view shows that
        // the kept file, not an empty view, was loaded.
        await("the kept picture on the next start's splash", () -> splash.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void homeShowsTheChosenCitysBannersServicesNewsAndWeather() throws Exception {
        // StartScreens.main opens the main screen for a city code and a city name; here it is
        // 410100 with the name "郑州市".
        MainActivity main = StartScreens.main("410100", "郑州市");
        RecyclerView list = main.findViewById(R.id.rv_home);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // More than three items means the list holds more than the first two fixed slots; the
        // index checks below rely on this.
        await("the home list", () -> adapter.getItems().size() > 3);

        // The items are copied so later asynchronous updates cannot shift the indices while they
        // are checked. The expected layout is: index 0 the banners, 1 the subscribed services,
        // then one item per section from port 8002, with the news banner last. For example, with
        // three sections, items 2, 3 and 4 are sections.
        List<Object> items = new ArrayList<>(adapter.getItems());
        JSONArray banners = (JSONArray) data(8088, "/app_api/banner/getBanner?cityCode=410100");
        assertEquals(banners.length(), ((BannerInfo) items.get(0)).getData().size());
        assertTrue(items.get(1) instanceof SubscribeExhibitionInfoWithMore);
        JSONArray sections = (JSONArray) data(8002, "/app_api/exhibition/getAllService?cityCode=410100&exhibitionCategoryCode=SHOUYE");
        for (int i = 0; i < sections.length(); i++) {
            // Section i of the server's array must sit at list position 2 + i, with the same name
            // and the same number of services.
            ServiceInfo.DataBean section = (ServiceInfo.DataBean) items.get(2 + i);
            assertEquals(sections.getJSONObject(i).getString("exhibitionName"), section.getExhibitionName());
            assertEquals(sections.getJSONObject(i).getJSONArray("exhibitionService").length(), section.getExhibitionService().size());
        }
        JSONArray news = (JSONArray) data(8003, "/app_api/news/getNewsBanner?cityCode=410100");
        assertEquals(news.getJSONObject(0).getString("title"),
                ((NewsBannerInfo) items.get(items.size() - 1)).getData().get(0).getTitle());

        TextView weatherCity = main.findViewById(R.id.tv_weather_city);
        // The weather shows the city as "郑州", without the "市" that the header keeps, so the two
        // views are checked against different strings.
        await("the weather", () -> "郑州".contentEquals(weatherCity.getText()));
        assertEquals("郑州市", ((TextView) main.findViewById(R.id.tv_home_city)).getText().toString());
    }

    @Test
    public void pullingTheHomePageDownLoadsItAgain() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        TextView hotWord = main.findViewById(R.id.tv_word);
        await("the hot word", () -> hotWord.length() > 0);
        String word = hotWord.getText().toString();
        // Blanking the hot word means only a reload can bring it back, so the wait below proves
        // that the pull started a new request.
        hotWord.setText("");

        StartScreens.pullDown(main.findViewById(R.id.srl_refresh), 400);
        await("the hot word again", () -> word.contentEquals(hotWord.getText()));
        // HomeFragment.isFirstLoad is a static flag; it must be false once the refresh has
        // finished.
        assertFalse("the refresh ended", HomeFragment.isFirstLoad);
    }

    @Test
    public void aSlowPullLoadsTheHomePageAgainToo() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        TextView hotWord = main.findViewById(R.id.tv_word);
        await("the hot word", () -> hotWord.length() > 0);
        String word = hotWord.getText().toString();
        hotWord.setText("");

        // This is the same pull as in the previous test, but StartScreens.pullDown gets an extra
        // argument, 1, which exercises the slow pull named in this test.
        StartScreens.pullDown(main.findViewById(R.id.srl_refresh), 400, 1);
        await("the hot word again", () -> word.contentEquals(hotWord.getText()));
    }

    @Test
    public void theHomePageWearsTheServersSkinOfTheDay() throws Exception {
        StubServer.start();
        JSONArray skin = (JSONArray) data(8088, "/app_api/skin/getDynamicSkin");
        // Black is the fallback when no skin entry has the code "exhibitionWord". The loop does
        // not break, so if several entries match, the last one sets the colour.
        String wordColor = "#000000";
        for (int i = 0; i < skin.length(); i++) {
            if ("exhibitionWord".equals(skin.getJSONObject(i).getString("code"))) {
                wordColor = skin.getJSONObject(i).getString("value");
            }
        }
        MainActivity main = StartScreens.main("419900", "河南省");
        RecyclerView list = main.findViewById(R.id.rv_home);
        await("the home list", () -> list.getAdapter().getItemCount() > 3);
        // The colour is checked only after a pull has reloaded the page, while the list is already
        // on screen.
        StartScreens.pullDown(main.findViewById(R.id.srl_refresh), 400);
        // parseColor turns "#RRGGBB" into an opaque ARGB int; for example, "#000000" becomes
        // 0xFF000000, which is the form getCurrentTextColor returns.
        int expected = android.graphics.Color.parseColor(wordColor);
        await("the subscribed services in the skin's colour",
                () -> main.findViewById(R.id.tv_service) != null
                        && ((TextView) main.findViewById(R.id.tv_service)).getCurrentTextColor() == expected);
    }

    @Test
    public void theHeaderPicksTheCitySearchesScansAndALongPressOffersToEditTheApps() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        // the city picker hands back the chosen city, which it has kept as the city code
        main.findViewById(R.id.ll_home_city).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.midanor.dtcitylocation.activity.SelectCityActivity", picker.getComponent().getClassName());
        // The result intent carries only the name, so the test itself writes the new city code to
        // preferences before delivering the result; getCityCode must then report 410300.
        SharedPreferencesUtil.putString("cityCode", "410300");
        shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("locationName", "洛阳市"));
        assertEquals("洛阳市", ((TextView) main.findViewById(R.id.tv_home_city)).getText().toString());
        assertEquals("410300", main.getCityCode());

        main.findViewById(R.id.ll_search).performClick();
        assertEquals("com.midanor.dtsearch.activity.SearchActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.iv_home_scan).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        // A scan result that is not a URL must be rejected with the toast "非法url".
        shadowOf(main).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "not a link"));
        assertEquals("非法url", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        await("the subscribed services", () -> main.findViewById(R.id.ll_service) != null);
        // A long press on the subscribed services opens a dialog. idle lets it show, and
        // confirming it while logged out must send the user to the log-in screen.
        main.findViewById(R.id.ll_service).performLongClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.midanor.dtuser.activity.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServiceTapOpensItsPage() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        RecyclerView list = main.findViewById(R.id.rv_home);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        await("the home list", () -> adapter.getItems().size() > 3);
        // Every item is scanned, and the list scrolls to any section with layout type 4 so its
        // grid gets bound to views; if there are several, the last one is where the list ends up.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof ServiceInfo.DataBean && ((ServiceInfo.DataBean) item).getLayoutType() == 4) {
                list.scrollToPosition(i);
            }
        }
        await("the 2x2 section", () -> main.findViewById(R.id.ll_upperLeft) != null);
        TextView name = main.findViewById(R.id.tv_upperLeft);
        main.findViewById(R.id.ll_upperLeft).performClick();
        idle();

        // The tap goes through the router, so the started intent is read from the application's
        // queue rather than from the activity's.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.midanor.dthybrid.BridgeActivity", opened.getComponent().getClassName());
        JSONArray sections = (JSONArray) data(8002, "/app_api/exhibition/getAllService?cityCode=419900&exhibitionCategoryCode=SHOUYE");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray services = sections.getJSONObject(i).getJSONArray("exhibitionService");
            if (services.getJSONObject(0).getString("serviceName").contentEquals(name.getText())) {
                assertEquals("router://BridgeActivity?url=" + services.getJSONObject(0).getString("url"),
                        opened.getStringExtra(com.midanor.dtrouter.Routers.KEY_RAW_URL));
                return;
            }
        }
        throw new AssertionError("no section starts with " + name.getText());
    }
}

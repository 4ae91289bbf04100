/*
 * Drives the city picker from its two callers, the home screen and the phone book, against the
 * stub server started before each test. Each test taps the caller's city control and builds the
 * picker from the intent that tap started. It waits on the main looper until the province's cities
 * have loaded, then picks through choose, which checks that the picker finished with RESULT_OK and
 * returns its result intent. That intent goes back to the caller through receiveResult, and the
 * looper is idled so the caller's result handling runs before its views and stored preferences are
 * checked.
 */
package com.midanor.dtcitylocation;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcitylocation.activity.SelectCityActivity;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.hngovernment.activity.AddressBookActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.testing.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Before
    public void server() {
        // Runs before every test, so the picker's city request has a server to answer it.
        StubServer.start();
    }

    /** Taps a city, then an area of it (or the whole city when area is null). */
    private static Intent choose(SelectCityActivity picker, String city, String area) {
        // choose must run only after the city list has loaded: with an empty adapter no city is
        // tapped, and the finish checks below fail.
        ListView cities = picker.findViewById(R.id.lv_city);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Items are ChildrenBeanX entries matched on their display text; the click goes to a
            // fresh row view from getView, so it reaches whatever listener that row view carries.
            if (city.equals(((CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX) cities.getAdapter().getItem(i)).getText())) {
                click(cities.getAdapter().getView(i, null, cities));
            }
        }
        // A null area takes the whole-city button, which the phone-book test uses to get an empty
        // county id back.
        if (area == null) {
            click(picker.findViewById(R.id.tv_whole_city));
        } else {
            ListView areas = picker.findViewById(R.id.lv_area);
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                if (area.equals(areas.getAdapter().getItem(i))) {
                    // performItemClick with a null view and the position as id calls the list's
                    // item listener directly, so the area rows need no layout.
                    areas.performItemClick(null, i, i);
                }
            }
        }
        // The cast selects the Activity overload of shadowOf, giving the ShadowActivity that
        // records the result set by the picker.
        ShadowActivity shadow = shadowOf((Activity) picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void homesChoiceBecomesTheAppsCityAndShowsOnHome() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_home_city));
        Intent open = shadowOf((Activity) main).getNextStartedActivity();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        ListView cities = picker.findViewById(R.id.lv_city);
        // The cities come over the network; the wait ends once the adapter holds more than one
        // row.
        await("the province's cities", () -> cities.getAdapter().getCount() > 1);
        Intent result = choose(picker, "洛阳市", "西工区");
        assertEquals("洛阳市", result.getStringExtra("addressBookCityName"));
        assertEquals("410303", result.getStringExtra("addressBookCountyId"));

        // Hands the picker's reply to the home screen as the answer to the request it started;
        // idling the looper then runs anything that handler posted.
        shadowOf((Activity) main).receiveResult(open, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西工区", text(main.getWindow().getDecorView(), R.id.tv_home_city));
        assertEquals("410303", main.getCityCode());
        assertEquals("洛阳市", SharedPreferencesUtil.getString("weather_city", ""));
    }

    @Test
    public void thePhoneBooksChoiceShowsThereAndLeavesTheAppsCityAlone() throws InterruptedException {
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        click(book.findViewById(R.id.iv_chooseCity));
        Intent open = shadowOf((Activity) book).getNextStartedActivity();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        ListView cities = picker.findViewById(R.id.lv_city);
        await("the province's cities", () -> cities.getAdapter().getCount() > 1);
        Intent result = choose(picker, "开封市", null);
        // With no area picked, the county id comes back as an empty string, not null.
        assertEquals("", result.getStringExtra("addressBookCountyId"));

        shadowOf((Activity) book).receiveResult(open, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开封市", text(book.getWindow().getDecorView(), R.id.tv_city));
        assertEquals(View.GONE, book.findViewById(R.id.ll_county).getVisibility());
        // With 419900 as the default this holds whether cityCode is unset or set to 419900; either
        // way the phone book's choice did not write a different code.
        assertEquals("419900", SharedPreferencesUtil.getString("cityCode", "419900"));
    }
}

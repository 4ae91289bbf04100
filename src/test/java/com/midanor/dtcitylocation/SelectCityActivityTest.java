package com.midanor.dtcitylocation;

import static com.midanor.testing.ModuleScreens.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcitylocation.activity.SelectCityActivity;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.testing.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Before
    public void server() {
        StubServer.start();
    }

    private static SelectCityActivity openAt(String... extras) throws InterruptedException {
        SelectCityActivity picker = start(SelectCityActivity.class, extras);
        ListView cities = picker.findViewById(R.id.lv_city);
        await("the province's cities", () -> cities.getAdapter().getCount() > 1);
        return picker;
    }

    /** Taps a city, then an area of it (or the whole city when area is null). */
    private static Intent choose(SelectCityActivity picker, String city, String area) {
        ListView cities = picker.findViewById(R.id.lv_city);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (city.equals(((CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX) cities.getAdapter().getItem(i)).getText())) {
                click(cities.getAdapter().getView(i, null, cities));
            }
        }
        if (area == null) {
            click(picker.findViewById(R.id.tv_whole_city));
        } else {
            ListView areas = picker.findViewById(R.id.lv_area);
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                if (area.equals(areas.getAdapter().getItem(i))) {
                    areas.performItemClick(null, i, i);
                }
            }
        }
        ShadowActivity shadow = shadowOf((Activity) picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void anAreaGoesBackWithItsCityAndBecomesTheAppsCityWhenHomeAsks() throws InterruptedException {
        Intent result = choose(openAt("address", "郑州市金水区"), "洛阳市", "西工区");

        assertEquals("西工区", result.getStringExtra("locationName"));
        assertEquals("洛阳市", result.getStringExtra("addressBookCityName"));
        assertEquals("410300", result.getStringExtra("addressBookCityId"));
        assertEquals("西工区", result.getStringExtra("addressBookCountyName"));
        assertEquals("410303", result.getStringExtra("addressBookCountyId"));
        assertEquals("410303", SharedPreferencesUtil.getString("cityCode", ""));
        assertEquals("410300", SharedPreferencesUtil.getString("city_id", ""));
    }

    @Test
    public void aWholeCityForThePhoneBookLeavesTheAppsCityAlone() throws InterruptedException {
        SelectCityActivity picker = openAt();
        Intent result = choose(picker, "开封市", null);

        assertEquals("开封市", result.getStringExtra("locationName"));
        assertEquals("410200", result.getStringExtra("addressBookCityId"));
        assertEquals("", result.getStringExtra("addressBookCountyId"));
        assertEquals("419900", SharedPreferencesUtil.getString("cityCode", "419900"));
    }
}

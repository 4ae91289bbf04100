/*
 * Starts MainActivity through StartScreens with a given city code and name, then checks what it
 * shows. This covers the bottom tabs' art, the points toast of the daily sign-in, and the
 * real-name guide after a registration. It also covers push registration of a device with no user,
 * the double back press, and the city offered from a location. Tab art is compared by the resource
 * id each tab's top drawable was created from. A location is simulated by handing an AMapLocation
 * straight to the activity's listener, then running idle() before the dialog and preferences are
 * read.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.hngovernment.StartScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.fragment.PeopleFragment;
import com.midanor.hngovernment.view.AuthorityGuideAlterDialog;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity: tab badges, sign-in points, push registration of a visitor's device, leaving, the located city (jobs 2, 3, 5); UpdateTest has the update offer (job 4). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom); its resource
     * id tells which selector, plain or marked, the tab shows.
     */
    private static int topIcon(MainActivity main, int radioButtonId) {
        return shadowOf(((RadioButton) main.findViewById(radioButtonId)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void theTabsMarkWhatIsNewAndTheDailySignInEarnsPoints() throws Exception {
        String mobile = StubBackend.newAccount(1);
        StubBackend.logIn(mobile, 2);
        // a message from a service of the 服务 tab: unread, and a notice on that service
        JSONObject service = ((JSONArray) StubBackend.data(8002, "/app_api/exhibition/getAllService?cityCode=419900&exhibitionCategoryCode=FUWUYE"))
                .getJSONObject(0).getJSONArray("exhibitionService").getJSONObject(0);
        StubBackend.post(8006, "/test/message", "{\"mobile\":\"" + mobile + "\",\"appId\":\"" + service.getInt("appID")
                + "\",\"title\":\"办理进度\",\"text\":\"已受理\"}");
        // Started after the message exists, so its first loads already see it.
        MainActivity main = StartScreens.main("419900", "河南省");

        await("the unread dot on 我的", () -> topIcon(main, R.id.rb_mine) == R.drawable.tab_mine_selector_unread);
        await("the notice on 服务", () -> topIcon(main, R.id.rb_people) == R.drawable.tab_people_selector_notice);
        await("the new subject's tag on 发现", () -> topIcon(main, R.id.rb_work) == R.drawable.tab_work_selector_tag);
        // The sign-in toast uses a custom view rather than plain text, so the await waits for a
        // toast that has a view.
        await("the sign-in toast", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        TextView points = ShadowToast.getLatestToast().getView().findViewById(com.midanor.dtbase.R.id.tv_toast_content);
        assertTrue(points.getText().toString().startsWith("积分+"));
    }

    @Test
    public void aVisitorsDeviceIsRegisteredForPush() throws Exception {
        // The nanoTime suffix makes the id unique per run, so the device map matches only after
        // this run's registration.
        App.sDeviceId = "push-" + System.nanoTime(); // as the push SDK hands it over
        MainActivity main = StartScreens.main("419900", "河南省");
        String device = new DeviceUuidUtil(main).getUuid();
        // The lambda cannot throw the checked exception of StubBackend.data, so it is rethrown
        // unchecked and fails the await.
        await("the device registered with no user", () -> {
            try {
                // No one signs in during this test, so a match between the map entry under the
                // device's UUID and the pushed id shows a registration with no user.
                return App.sDeviceId.equals(((JSONObject) StubBackend.data(8006, "/test/devices")).optString(device));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void afterARegistrationTheGuideToRealNameAuthenticationShowsOnce() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(1), 2);
        App.sRegisterSuccess = true;
        MainActivity main = StartScreens.main("419900", "河南省");
        // Keeps the last AuthorityGuideAlterDialog among all dialogs shown; if there was none,
        // guide stays null and the next line fails.
        Dialog guide = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            guide = dialog instanceof AuthorityGuideAlterDialog ? dialog : guide;
        }
        assertTrue(guide.isShowing());
        assertTrue(((TextView) guide.findViewById(com.midanor.dtbase.R.id.tv_dialog_content)).getText().toString().contains("实名认证"));
        // Showing the guide must clear the flag, which is what limits it to once.
        assertFalse(App.sRegisterSuccess);
        guide.findViewById(com.midanor.dtbase.R.id.tv_dialog_ok).performClick();
        // The guide's OK button opens the user module's personal info screen.
        assertEquals("com.midanor.dtuser.activity.PersonInfoActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() {
        // This class starts nothing before its tests, so this test starts the stub server itself.
        StubServer.start();
        MainActivity main = StartScreens.main("419900", "河南省");
        // The first back press only warns with a toast; a second one straight after finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLocatedCityIsOfferedAndChosen() throws Exception {
        MainActivity main = StartScreens.main("410100", "郑州市");
        // what the location SDK reports for a phone in Luoyang's Xigong district
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(0);
        location.setCountry("中国");
        location.setProvince("河南省");
        location.setCity("洛阳市");
        location.setDistrict("西工区");
        // The reported adCode is 410303. The test then expects 410300, the same code with its last
        // two digits zeroed, as the registered district, and 410303 kept whole as the city code
        // once the offer is accepted.
        location.setAdCode("410303");
        main.mAMapLocationListener.onLocationChanged(location);
        // Runs queued main-thread work so the offer dialog exists before it is read.
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("洛阳市", ((TextView) dialog.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("410300", SharedPreferencesUtil.getString("register_district_code", ""));
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals("410303", SharedPreferencesUtil.getString("cityCode", ""));
        assertTrue(App.sIsCitycodeChanged);
        assertEquals("西工区", ((TextView) main.findViewById(R.id.tv_home_city)).getText().toString());
        // The offer dialog must be closed after OK.
        assertEquals(View.GONE, dialog.isShowing() ? View.VISIBLE : View.GONE);
        // 首页 and 服务 load the new city's services: 公交卡充值 is offered in 洛阳 only
        Screens.row(main.findViewById(R.id.rv_home), "公交卡充值");
        StartScreens.tab(main, R.id.rb_people);
        Screens.row(StartScreens.fragment(main.getSupportFragmentManager(), PeopleFragment.class).getView()
                .findViewById(R.id.rv_query), "公交卡充值");
    }

    @Test
    public void aLocationAbroadWithoutAnAreaCodeRegistersNoRegion() throws Exception {
        MainActivity main = StartScreens.main("410100", "郑州市");
        // what the location SDK reports for a phone abroad: no area code
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(0);
        location.setCountry("日本");
        location.setCity("东京都");
        // An empty adCode, as abroad, must register the district code "0" rather than an empty
        // string.
        location.setAdCode("");
        main.mAMapLocationListener.onLocationChanged(location);
        idle();
        assertEquals("0", SharedPreferencesUtil.getString("register_district_code", ""));
    }
}

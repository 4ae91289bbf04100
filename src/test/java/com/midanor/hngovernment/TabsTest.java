/*
 * Robolectric tests of the 服务, 发现 and 我的 tabs, with every expected value read from the stub
 * backend on the port that serves it. Each test opens the main screen with StartScreens.main,
 * switches tabs with StartScreens.tab, and reaches nested fragments with StartScreens.fragment
 * through the parent's fragment manager. Taps are checked by the intent they start, by preference
 * values the app writes, and by the stub server's own counters. tapEach holds the shared check for
 * 我的 entries that the server supplies, and it is run for two accounts logged in with different
 * second arguments.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.StubBackend.data;
import static com.midanor.hngovernment.StartScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationEntry;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.fragment.FindFragment;
import com.midanor.hngovernment.fragment.ItemFragment;
import com.midanor.hngovernment.fragment.NewsFragment;
import com.midanor.hngovernment.fragment.PeopleFragment;
import com.midanor.hngovernment.fragment.SubjectFragment;
import com.midanor.testing.StubBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tabs 服务, 发现 (资讯, 专题) and 我的 against the stub server (jobs 9, 10, 11, 27). */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void serviceTabShowsTheSectionsAndATapOpensTheServiceAndClearsItsTag() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_people);
        // The service tab's fragment is taken from the activity's fragment manager, and its views
        // are read from getView.
        PeopleFragment people = StartScreens.fragment(main.getSupportFragmentManager(), PeopleFragment.class);
        TabLayout tabs = people.getView().findViewById(R.id.tab_service);
        JSONArray sections = (JSONArray) data(8002, "/app_api/exhibition/getAllService?cityCode=419900&exhibitionCategoryCode=FUWUYE");
        // The tab bar is ready once it has one tab per FUWUYE section. The names are then compared
        // index by index using each tab's custom view.
        await("the sections", () -> tabs.getTabCount() == sections.length());
        for (int i = 0; i < sections.length(); i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_name);
            assertEquals(sections.getJSONObject(i).getString("exhibitionName"), name.getText().toString());
        }

        // the first service of the first section carries a flashing tag
        JSONObject service = sections.getJSONObject(0).getJSONArray("exhibitionService").getJSONObject(0);
        RecyclerView list = people.getView().findViewById(R.id.rv_query);
        await("the first section's grid", () -> list.getChildCount() > 0);
        // The first row of the section list holds a grid of service tiles; tile 0 is the first
        // service of the first section.
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.rv_convenienceCategory);
        View tile = grid.getChildAt(0);
        // The tag must be visible before the tap and hidden after it.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_tag).getVisibility());
        tile.findViewById(R.id.item).performClick();
        idle();

        assertEquals(View.GONE, tile.findViewById(R.id.iv_tag).getVisibility());
        // The key joins the service id and the tag version as strings; for example, id 7 with
        // tagVersion "2" gives "72". The default is true, so a missing key would fail the check,
        // and only a stored false passes.
        String tagKey = service.getInt("id") + service.getString("tagVersion");
        assertFalse(SharedPreferencesUtil.getBoolean(tagKey, true));
        // it needs a log in (level 3): the log-in screen comes first
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.midanor.dtuser.activity.LoginActivity", opened.getComponent().getClassName());
        // The service's url is kept under "app_url" while the log-in screen is shown in its place.
        assertEquals(service.getString("url"), SharedPreferencesUtil.getString("app_url", ""));
    }

    @Test
    public void newsShowsTheCategoriesAndTheFirstPageOfEach() throws Exception {
        MainActivity main = StartScreens.main("410100", "郑州市");
        StartScreens.tab(main, R.id.rb_work);
        FindFragment find = StartScreens.fragment(main.getSupportFragmentManager(), FindFragment.class);
        NewsFragment news = StartScreens.fragment(find.getChildFragmentManager(), NewsFragment.class);
        TabLayout tabs = news.getView().findViewById(R.id.tab_classify);
        JSONArray categories = ((JSONObject) data(8003, "/app_api/news/getNewsCategory?cityCode=410100")).getJSONArray("categoryList");
        await("the categories", () -> tabs.getTabCount() == categories.length());
        // Comparing tab 3 requires the stub to serve at least four categories.
        assertEquals(categories.getJSONObject(3).getString("name"), tabs.getTabAt(3).getText().toString());

        ItemFragment first = StartScreens.fragment(news.getChildFragmentManager(), ItemFragment.class);
        ListView list = first.getView().findViewById(R.id.lv_news);
        // The first page of the first category is requested with pageNo=1 and pageSize=10; the
        // list must then hold exactly as many rows as that page returned.
        JSONArray page = (JSONArray) data(8003, "/app_api/news/getNewsList?categoryId="
                + categories.getJSONObject(0).getString("id") + "&pageNo=1&pageSize=10&cityCode=410100");
        await("the first page", () -> list.getAdapter().getCount() == page.length());
        assertEquals(page.getJSONObject(0).getString("title"),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_home_recommend_title)).getText().toString());

        // choosing a category reaches the monitoring agent as its latest operation
        tabs.getTabAt(2).select();
        // The monitoring agent's cache must record the selection: the first entry of its latest
        // operation is named onTabSelected and targets tab 2's text.
        OperationEntry chosen = OperationInfoCache.getInstance().getLatestOperation().items.entries.get(0);
        assertEquals("onTabSelected", chosen.name);
        assertEquals(tabs.getTabAt(2).getText().toString(), chosen.target);
    }

    @Test
    public void subjectsShowAndATapOpensTheSubjectAndCountsAView() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_work);
        FindFragment find = StartScreens.fragment(main.getSupportFragmentManager(), FindFragment.class);
        find.getView().findViewById(R.id.ll_find_subject).performClick();
        SubjectFragment subjects = StartScreens.fragment(find.getChildFragmentManager(), SubjectFragment.class);
        RecyclerView list = subjects.getView().findViewById(R.id.rv_subject);
        JSONArray server = (JSONArray) data(8002, "/app_api/special/getSpecial?cityCode=419900");
        // The adapter has one more item than the server has subjects, and child 0 stands for the
        // server's subject 0; the loaded list needs both conditions.
        await("the subjects", () -> list.getAdapter().getItemCount() == server.length() + 1 && list.getChildCount() > 0);
        TextView views = list.getChildAt(0).findViewById(R.id.tv_page_view);
        int before = server.getJSONObject(0).getInt("totalPageView");
        // The view count appears as the number followed by "浏览", e.g. 12 gives "12浏览".
        assertEquals(before + "浏览", views.getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getStringExtra(Routers.KEY_RAW_URL).startsWith("router://BridgeActivity?url="));
        // The server is polled until the first subject's count is exactly one higher. A failed
        // query is rethrown unchecked, so it ends the wait instead of counting as not yet.
        await("the view counted", () -> {
            try {
                return ((JSONArray) data(8002, "/app_api/special/getSpecial?cityCode=419900"))
                        .getJSONObject(0).getInt("totalPageView") == before + 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void mineLoggedOutOffersTheLogIn() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_mine);
        TextView name = main.findViewById(R.id.tv_mine_name);
        assertEquals("登录/注册", name.getText().toString());
        // When logged out, the office row stays hidden and tapping the user row leads to the
        // log-in screen.
        assertEquals(View.GONE, main.findViewById(R.id.ll_mine_office).getVisibility());
        main.findViewById(R.id.ll_mine_user).performClick();
        assertEquals("com.midanor.dtuser.activity.LoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineLoggedInShowsTheUsersNameCountsAndUnreadMessages() throws Exception {
        // A new account is created and logged in; one message addressed to its mobile number is
        // posted to port 8006, so the tab must show an unread dot.
        String mobile = StubBackend.newAccount(1);
        StubBackend.logIn(mobile, 2);
        StubBackend.post(8006, "/test/message", "{\"mobile\":\"" + mobile + "\",\"appId\":\"0\",\"title\":\"欢迎\",\"text\":\"欢迎使用\"}");
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_mine);
        TextView name = main.findViewById(R.id.tv_mine_name);
        await("the user's name", () -> mobile.contentEquals(name.getText()));
        TextView pending = main.findViewById(R.id.tv_mine_wait_count);
        TextView finished = main.findViewById(R.id.tv_mine_done_count);
        // A fresh account must show zero pending and zero finished items.
        await("the counts", () -> "0".contentEquals(pending.getText()) && "0".contentEquals(finished.getText()));
        await("the unread dot", () -> main.findViewById(R.id.iv_mine_message_dot).getVisibility() == View.VISIBLE);

        // the entries open the messages, the applications and the settings
        int[] entries = {R.id.fl_mine_message, R.id.ll_mine_office, R.id.iv_mine_setting};
        // This array runs parallel to entries: tapping entries[i] must start the activity named
        // screens[i] in the app's activity package.
        String[] screens = {"MessageActivity", "TestRecordOffice2Activity", "SystemSettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals("com.midanor.hngovernment.activity." + screens[i],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theHotlineOnADeviceWithoutAPhoneAppSaysSo() throws Exception {
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_people);
        RecyclerView people = StartScreens.fragment(main.getSupportFragmentManager(), PeopleFragment.class)
                .getView().findViewById(R.id.rv_query);
        // Screens.row finds the row whose text is "12345热线"; the tap target is its item view.
        View hotline = Screens.row(people, "12345热线").findViewById(R.id.item);
        // no app here answers a tel: link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        hotline.performClick();
        assertEquals("当前设备无法拨打电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersEntriesOpenTheAppsOwnScreens() throws Exception {
        // a personal user's 我的: entry, the screen it opens, the end of the link it opens it by
        StubBackend.logIn(StubBackend.MOBILE, 2);
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_mine);
        // Each row gives the entry's title, the activity expected, and the end of the link that
        // opens it.
        tapEach(main, new String[][] {{"我的卡包", "com.midanor.dtcard.activity.CardActivity", "hnzwfw://Card"},
                {"投诉记录", "com.midanor.hngovernment.activity.AskRecordActivity", "hnzwfw://AskRecordActivity?id=1"},
                {"建议记录", "com.midanor.hngovernment.activity.AskRecordActivity", "hnzwfw://AskRecordActivity?id=2"},
                {"咨询记录", "com.midanor.hngovernment.activity.AskRecordActivity", "hnzwfw://AskRecordActivity?id=3"},
                // the mini app it names, 积分商城
                {"我的积分", "com.midanor.dthybrid.BridgeActivity", "/h5/service/27"}});

        StartScreens.tab(main, R.id.rb_people);
        RecyclerView people = StartScreens.fragment(main.getSupportFragmentManager(), PeopleFragment.class)
                .getView().findViewById(R.id.rv_query);
        Screens.row(people, "12345热线").findViewById(R.id.item).performClick();
        // checkActivities is off here, so the tel: intent is just recorded and its data can be
        // read.
        assertEquals("tel:12345", shadowOf(main).getNextStartedActivity().getDataString());

        // Another account, logged in with 1 instead of 2, gets a different 我的 list, so a second
        // main screen is opened for it.
        StubBackend.logIn("13900000001", 1);
        MainActivity legal = StartScreens.main("419900", "河南省");
        StartScreens.tab(legal, R.id.rb_mine);
        tapEach(legal, new String[][] {{"我的信用", "com.midanor.dtcredit.activity.LegalCreditActivity", "hnzwfw://LegalCredit"},
                {"分享我们", "com.midanor.hngovernment.activity.LegalSharedOurselvesActivity", "router://LegalSharedOurselvesActivity"}});
    }

    /** Taps each 我的 entry {name, screen, link's end} and checks the screen the tap started. */
    private static void tapEach(MainActivity main, String[][] entries) throws InterruptedException {
        // The screen is taken from the intent's explicit component, or for an implicit intent from
        // the activity the package manager resolves. The link is the intent's data URI, or the
        // router's raw-URL extra when there is no data; only its ending is compared.
        for (String[] entry : entries) {
            Intent next = StartScreens.mineEntry(main, entry[0]);
            assertEquals(entry[1], next.getComponent() != null ? next.getComponent().getClassName()
                    : main.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            String link = next.getData() != null ? next.getDataString() : next.getStringExtra(Routers.KEY_RAW_URL);
            assertTrue(link, link.endsWith(entry[2]));
        }
    }
}

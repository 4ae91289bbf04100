/*
 * Checks the city news report and the service screens under Robolectric, with StubServer started
 * once for the class. Each test builds an activity, uses MainThread.await until the tabs filled
 * from the server's answers appear, then checks the selected tab and looks for given texts with
 * Screens.withText and Screens.row. The second test then hosts a WorkFragment in a MainActivity
 * and calls its updateView itself before checking a section page.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.hngovernment.Screens.row;
import static com.midanor.hngovernment.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.activity.CityReportActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.WorkActivity;
import com.midanor.hngovernment.fragment.WorkFragment;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12, the city news report, and job 28, the old service tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndServiceTabsTest {

    /**
     * Runs once, before any activity here is built, because the tabs and rows these tests wait for
     * only fill from the server's answers.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void cityReportOpensOnTheGivenCategoryWithTheCitysNews() throws Exception {
        // Stored before the report is built, so the headline awaited at the end is the one served
        // for this city code.
        SharedPreferencesUtil.putString("cityCode", "410100");
        // The extra names the category to open on; the asserts below expect the report to select
        // the tab with that exact text.
        Intent intent = new Intent().putExtra("NewsCategory", "本地新闻");
        Activity report = Robolectric.buildActivity(CityReportActivity.class, intent).setup().get();
        TabLayout tabs = report.findViewById(R.id.tab_classify);
        // Awaited rather than asserted, because the categories arrive after setup; the index
        // asserted next only holds once all four exist.
        await("the categories", () -> tabs.getTabCount() == 4);
        // Index 3 of four tabs is the last, the one titled by the extra.
        assertEquals(3, ((ViewPager) report.findViewById(R.id.vp_news_pager)).getCurrentItem());
        assertEquals("本地新闻", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        View page = report.findViewById(R.id.vp_news_pager);
        // withText skips views that are not VISIBLE, so the headline counts only once its page
        // actually shows it.
        await("the city's news", () -> withText(page, "郑州地铁新线路开通试运营") != null);
    }

    @Test
    public void serviceTabShowsEachSectionsServicesForPersonsAndCompanies() throws Exception {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        TabLayout tabs = work.findViewById(R.id.tab_service_classify);
        // The person sections are counted first; the corporate switch below rebuilds the same
        // TabLayout.
        await("the sections", () -> tabs.getTabCount() == 4);
        assertEquals("证照办理", tabs.getTabAt(1).getText().toString());
        ViewPager pager = work.findViewById(R.id.vp_work_pager);
        assertNotNull(row((RecyclerView) pager.getChildAt(0), "社保查询"));

        work.findViewById(R.id.rb_corporate).performClick();
        // String.valueOf turns a tab without text yet into "null" rather than failing while the
        // tabs are rebuilt.
        await("the companies' sections", () -> "企业开办".equals(String.valueOf(tabs.getTabAt(0).getText())));
        // Screens.row awaits the text itself, so this line checks by waiting and its result is not
        // needed.
        row((RecyclerView) pager.getChildAt(0), "企业开办");

        // the tab of old, in the main screen: each section's tab shows its own services
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkFragment tab = new WorkFragment();
        // commitNow attaches the fragment at once, so getView is non-null before updateView loads
        // its sections.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.updateView();
        TabLayout sections = tab.getView().findViewById(R.id.tab_service_classify);
        await("the sections", () -> sections.getTabCount() == 4);
        ViewPager pages = tab.getView().findViewById(R.id.vp_work_pager);
        // Index 1 is the second section; its page must show its own services, not the first
        // section's.
        pages.setCurrentItem(1);
        await("the second section's services", () -> withText(pages, "驾驶证换领") != null);
    }
}

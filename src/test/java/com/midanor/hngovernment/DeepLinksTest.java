/*
 * Opens hnzwfw links the way an outside app would, and checks which activity each lands on and
 * what it shows or starts. The stub server is started once for the class. Screens.open turns a
 * link into its activity, and row looks up a tile or row by its text. start launches an intent
 * that the previous screen only queued, and started intents are read from each screen's shadow.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static com.midanor.hngovernment.Screens.open;
import static com.midanor.hngovernment.Screens.row;
import static com.midanor.hngovernment.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.midanor.dthybrid.AppBridgeActivity;
import com.midanor.dthybrid.BridgeActivity;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.activity.ExhibitionActivity;
import com.midanor.hngovernment.activity.ExhibitionCategoryActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.MiniAppActivity;
import com.midanor.hngovernment.activity.MoreServiceActivity;
import com.midanor.hngovernment.activity.RouteActivity;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 13-15: links from outside open their screens (the manifest's intent filters), against the
 * stub server: an exhibition shows its services, a mini app opens its service, the router opens a
 * tab of MainActivity or the app bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void exhibitionLinksShowTheirServices() throws Exception {
        Activity exhibition = open("hnzwfw://ExhibitionActivity?exhibitionid=FARENFUWU");
        assertTrue(exhibition instanceof ExhibitionActivity);
        RecyclerView grid = exhibition.findViewById(R.id.rv_more);
        // Each row call here only checks that the tile is there; its return value is dropped.
        row(grid, "企业开办");
        row(grid, "纳税申报");
        row(grid, "企业信用查询");

        // a category: one row per exhibition; more than three services end in the "more" tile
        Activity category = open("hnzwfw://ExhibitionCategoryActivity?exhibitioniategoryid=FUWUYE");
        assertTrue(category instanceof ExhibitionCategoryActivity);
        RecyclerView rows = category.findViewById(R.id.rv_more);
        row(rows, "交通出行");
        row(rows, "交通违法查询");
        row(rows, "更多").performClick();
        // The tile only queues MoreServiceActivity; start runs it so its full list can be
        // searched.
        Intent more = shadowOf(category).getNextStartedActivity();
        assertEquals(MoreServiceActivity.class.getName(), more.getComponent().getClassName());
        RecyclerView all = start(more).findViewById(R.id.rv_more);
        // 养老金资格认证 is looked for only in the full list reached through 更多.
        row(all, "养老金资格认证");
    }

    @Test
    public void miniAppLinkOpensTheAppsService() throws Exception {
        Activity miniApp = open("hnzwfw://app?appid=117");
        assertTrue(miniApp instanceof MiniAppActivity);
        // The mini app screen finishes on its own after loading, so that is awaited before the
        // started intent is read.
        await("the app's service opens", () -> miniApp.isFinishing());
        Intent next = shadowOf(miniApp).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), next.getComponent().getClassName());
        // Only the end of the raw URL is checked, so the service page's host and port are left
        // open.
        assertTrue(next.getStringExtra(Routers.KEY_RAW_URL).endsWith("/h5/service/17"));
    }

    @Test
    public void routerLinksOpenATabOfMainActivityOrTheBridge() throws Exception {
        Activity route = open("hnzwfw://MainActivity/Service");
        assertTrue(route instanceof RouteActivity);
        // The route screen has already finished when open returns, without any waiting, and has
        // queued MainActivity.
        assertTrue(route.isFinishing());
        Activity main = start(shadowOf(route).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_people)).isChecked());
        // The Service path must select the rb_people button and page 1 of the pager.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        // The inner address is encoded so that its colon and slashes travel as the value of one
        // url parameter.
        String link = "hnzwfw://appBridge?url=" + Uri.encode("http://127.0.0.1:8002/h5/service/17");
        Activity bridge = open(link);
        Intent next = shadowOf(bridge).getNextStartedActivity();
        assertEquals(AppBridgeActivity.class.getName(), next.getComponent().getClassName());
        // The bridge passes the whole link on, unchanged, as the data of AppBridgeActivity's
        // intent.
        assertEquals(link, next.getDataString());
    }
}

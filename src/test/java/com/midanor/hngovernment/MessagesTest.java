/*
 * Drives the message screens against the stub server, started once for the class, after signing in
 * and posting a message for an app through the stub backend. The first test keeps MainActivity as
 * a controller so it can be paused, stopped and brought back. It checks the 我的 tab art before and
 * after every app's messages are read. The second test opens a card's header from
 * MyMessageActivity and checks the records screen it leads to. Rows are found by their text with
 * Screens.row, which gives null while a row is absent.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.MessageActivity;
import com.midanor.hngovernment.activity.MessageDetailListActivity;
import com.midanor.hngovernment.activity.MyMessageActivity;
import com.midanor.hngovernment.activity.RecordDetailActivity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Messages: a service's message raises the dot on 我的; the message list shows one row per app with
 * its unread count; opening an app's messages turns them read, and the dot goes. The message cards
 * (动态) open an app's records from a card's header.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void eachAppsMessagesOpenAndTurnRead() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        StubBackend.post(8003, "/test/message", "{\"mobile\":\"" + StubBackend.MOBILE
                + "\",\"appId\":\"104\",\"title\":\"违法处理提醒\",\"text\":\"您有一条交通违法待处理。\"}");
        // The controller is kept so the activity can be stopped and restarted later, as when the
        // user leaves and comes back.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RadioButton mine = main.get().findViewById(R.id.rb_mine);
        MainThread.await("the dot on 我的", () -> tabArt(mine) == R.drawable.tab_mine_selector_unread);
        // The main screen is paused and stopped while the message screens are in use.
        main.pause().stop();

        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class).setup();
        RecyclerView apps = messages.get().findViewById(R.id.rv_message_view);
        // The message list loads asynchronously; the row for app 104 is labelled with its
        // service's name.
        MainThread.await("the service's row", () -> Screens.row(apps, R.id.tv_category, "交通违法查询") != null);
        View row = Screens.row(apps, R.id.tv_category, "交通违法查询");
        assertEquals("违法处理提醒", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // Opens rows that still show an unread count until none does. Each pass must clear one
        // row's count or the await below fails, so the loop ends once every attached row is read.
        while ((row = unreadRow(apps)) != null) {
            String app = ((TextView) row.findViewById(R.id.tv_category)).getText().toString();
            row.performClick();
            MessageDetailListActivity detail = Screens.follow(MessageDetailListActivity.class);
            // The detail screen titles itself with the app name taken from the row.
            assertEquals(app, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
            RecyclerView items = detail.findViewById(R.id.rv_message_detail_list_view);
            MainThread.await("the app's messages", () -> items.getAdapter().getItemCount() > 0);
            // Lets the work started by opening the messages finish before the list screen is
            // refreshed.
            MainThread.settle();
            // The list screen is cycled through pause and resume, as on return from the detail,
            // before its count is awaited.
            messages.pause().resume();
            MainThread.await("the count of " + app + " gone", () -> Screens.row(apps, R.id.tv_category, app)
                    .findViewById(R.id.tv_unread_num).getVisibility() == View.GONE);
        }

        // Brought back through restart, start and resume, the main screen must drop the dot once
        // nothing is unread.
        main.restart().start().resume();
        MainThread.await("the dot gone", () -> tabArt(mine) == R.drawable.tab_mine_selector);
    }

    @Test
    public void theMessageCardsOpenAnAppsRecords() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        StubBackend.post(8003, "/test/message", "{\"mobile\":\"" + StubBackend.MOBILE
                + "\",\"appId\":\"106\",\"title\":\"个税汇算提醒\",\"text\":\"请于6月30日前完成年度汇算。\"}");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView cards = messages.findViewById(R.id.rv_message_record);
        MainThread.await("the message's card", () -> Screens.row(cards, R.id.tv_message_title, "个税汇算提醒") != null);
        View card = Screens.row(cards, R.id.tv_message_title, "个税汇算提醒");
        assertEquals("个税查询", ((TextView) card.findViewById(R.id.tv_item_message_title)).getText().toString());
        // The card time must be in the full year-month-day hour:minute:second form.
        assertTrue(((TextView) card.findViewById(R.id.tv_item_message_time)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The card's header opens the app's records rather than the single message.
        card.findViewById(R.id.rl_item_title).performClick();

        RecordDetailActivity records = Screens.follow(RecordDetailActivity.class);
        assertEquals("个税查询", ((TextView) records.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = records.findViewById(R.id.rv_message_record);
        MainThread.await("the app's messages", () -> Screens.row(list, R.id.tv_message, "请于6月30日前完成年度汇算。") != null);
        // On the records screen, the same cards hide their header.
        assertEquals("the app's cards have no header", View.GONE,
                Screens.row(list, R.id.tv_message, "请于6月30日前完成年度汇算。").findViewById(R.id.rl_item_title).getVisibility());
    }

    /**
     * Returns the first attached child whose unread count is visible, or null; only rows that are
     * laid out are scanned.
     */
    private static View unreadRow(RecyclerView apps) {
        // The result is dropped; this lookup is made on the list before its children are read.
        Screens.row(apps, R.id.tv_category, "");
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (apps.getChildAt(i).findViewById(R.id.tv_unread_num).getVisibility() == View.VISIBLE) {
                return apps.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Gives the resource id the tab's top drawable was created from, read the same way as
     * MainShellTest's topIcon.
     */
    private static int tabArt(RadioButton tab) {
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }
}

/*
 * Opens four demo activities without the stub server and checks what each does on its own: the pay
 * page's WebView address, the order screen's empty state, and the search screen's history tags,
 * with their click toast and their removal. TestRecordPayActivity is only set up, so its part
 * passes as long as setup does not throw.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.activity.AskOrderActivity;
import com.midanor.hngovernment.activity.AskPayActivity;
import com.midanor.hngovernment.activity.SearchActivity;
import com.midanor.hngovernment.activity.TestRecordPayActivity;
import com.midanor.hngovernment.view.TagFlowLayout;
import com.midanor.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo screens open and do what their code does: the pay page loads the address of its
 * setting, the order screen is empty, the demo search shows its history tags and clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Test
    public void demoScreensOpenAndDoWhatTheirCodeDoes() {
        AskPayActivity pay = Robolectric.buildActivity(AskPayActivity.class).setup().get();
        // The pay page's WebView is found as the first child of its container, not by id.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(R.id.fl_pay_content)).getChildAt(0);
        assertEquals(TestApp.PAY_ADDRESS, shadowOf(page).getLastLoadedUrl());

        AskOrderActivity order = Robolectric.buildActivity(AskOrderActivity.class).setup().get();
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_empty).getVisibility());
        Robolectric.buildActivity(TestRecordPayActivity.class).setup();

        // Cleared so that the tag click below raises a toast of its own.
        Tools.mToast = null;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout history = search.findViewById(R.id.tfl_history);
        // There are seven history tags, and clicking the second one toasts "132".
        assertEquals(7, history.getChildCount());
        history.getChildAt(1).performClick();
        assertEquals("132", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.iv_delete_history).performClick();
        // A null lookup means the history section was removed from the layout, not merely hidden.
        assertNull("the history section is gone", search.findViewById(R.id.rl_history));
    }
}

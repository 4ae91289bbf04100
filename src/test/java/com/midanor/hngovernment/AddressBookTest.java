/*
 * Drives the address book screen with a located city stored in shared preferences. The province
 * and city tabs fill one shared list, and the search button starts a search screen that carries
 * the city id. Picking an entry asks for confirmation before a call intent is sent, and the called
 * number then shows under the recent tab. The second test checks that a deleted recent entry is
 * still gone after switching tabs away and back.
 */
package com.midanor.hngovernment;

import static com.midanor.hngovernment.Screens.row;
import static com.midanor.hngovernment.Screens.start;
import static com.midanor.hngovernment.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.activity.AddressBookActivity;
import com.midanor.hngovernment.activity.SearchAddressBookActivity;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 24, the citizen phone book, against the stub server's book of each city. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once before all tests of the class, so both tests share the one
        // started server.
        StubServer.start();
    }

    @Test
    public void listsTheProvincesAndCitysDepartmentsFindsOneAndACallLandsInRecentCalls() throws Exception {
        // the city the app located
        SharedPreferencesUtil.putString("city_name", "郑州市");
        // The same 410100 is asserted later as the CITY_ID extra of the search intent, so the
        // screen takes the id from these preferences.
        SharedPreferencesUtil.putString("city_id", "410100");
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.rv_addressBook);
        // Both tabs fill rv_addressBook, so the province rows are checked before the city tab
        // replaces them.
        book.findViewById(R.id.ll_province).performClick();
        row(list, "省直单位-政务服务便民热线");
        book.findViewById(R.id.ll_city).performClick();
        row(list, "市直单位-郑州市民服务热线");
        row(list, "公用事业-郑州华润燃气");

        book.findViewById(R.id.ll_search).performClick();
        // Robolectric records a started activity without launching it, so the intent is taken here
        // and handed to start to bring up the search screen.
        Intent searchIntent = shadowOf(book).getNextStartedActivity();
        assertEquals("410100", searchIntent.getStringExtra(AddressBookActivity.CITY_ID));
        SearchAddressBookActivity search = (SearchAddressBookActivity) start(searchIntent);
        EditText word = search.findViewById(R.id.et_search);
        word.setText("公积金");
        // Sends the keyboard's done action, which is what runs the search for the typed word here.
        word.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView found = search.findViewById(R.id.rv_searchResult);
        row(found, "市直单位-郑州住房公积金管理中心");
        // withText gives null when no row has the text, so a city department that does not match
        // 公积金 must be left out of the results.
        assertNull("only what matches", withText(found, "市直单位-郑州市社保中心"));

        // a call: the dialog, then the dialer; the number is kept in recent calls
        row(list, "市直单位-郑州市社保中心").performClick();
        // Lets the confirm dialog show before it is looked up as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_confirm).performClick();
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialer intent must carry the chosen entry's number as tel: data, here 0371-12333.
        assertEquals("tel:0371-12333", call.getDataString());

        book.findViewById(R.id.ll_recent).performClick();
        RecyclerView recent = book.findViewById(R.id.rv_recent_address_book);
        // A recent row shows both the department name and the number that was called.
        assertNotNull(row(recent, "市直单位-郑州市社保中心"));
        row(recent, "0371-12333");
    }

    @Test
    public void aDeletedRecentCallStaysDeleted() throws Exception {
        SharedPreferencesUtil.putString("city_name", "郑州市");
        SharedPreferencesUtil.putString("city_id", "410100");
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        book.findViewById(R.id.ll_city).performClick();
        row(book.findViewById(R.id.rv_addressBook), "市直单位-郑州市社保中心").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_confirm).performClick();
        book.findViewById(R.id.ll_recent).performClick();
        RecyclerView recent = book.findViewById(R.id.rv_recent_address_book);
        // The delete control sits inside the recent row, so it is found within that row's view.
        row(recent, "市直单位-郑州市社保中心").findViewById(R.id.tv_recent_delete).performClick();

        // Switching to the city tab and back rebuilds the recent list, so the check below shows
        // the deletion was kept and not only removed from the rows on screen.
        book.findViewById(R.id.ll_city).performClick();
        book.findViewById(R.id.ll_recent).performClick();
        assertNull(withText(recent, "市直单位-郑州市社保中心"));
    }
}

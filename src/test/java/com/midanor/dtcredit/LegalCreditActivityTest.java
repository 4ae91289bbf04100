/*
 * Follows a logged-in legal account through the credit screens against the stub backend. Each test
 * logs in, opens the credit screen and waits for its counts, then follows each tap by building an
 * activity from the intent that tap started. Lists inside fragments are reached through two
 * helpers: page finds the view of the first attached fragment of a class, and tables adds up the
 * inner table rows of every unit on that page. The last test changes the stored company id and
 * then pauses and resumes the records screen, relying on that screen to load again on resume.
 */
package com.midanor.dtcredit;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.count;
import static com.midanor.testing.ModuleScreens.linked;
import static com.midanor.testing.ModuleScreens.row;
import static com.midanor.testing.ModuleScreens.start;
import static com.midanor.testing.ModuleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcredit.activity.LegalCompanyInfoActivity;
import com.midanor.dtcredit.activity.LegalCreditActivity;
import com.midanor.dtcredit.activity.LegalCreditRecordActivity;
import com.midanor.dtcredit.activity.OtherInfoDetailActivity;
import com.midanor.dtcredit.fragment.BlackListFragment;
import com.midanor.dtcredit.fragment.CertificationFragment;
import com.midanor.dtcredit.fragment.RedListFragment;
import com.midanor.dtcredit.fragment.RegistrationFragment;
import com.midanor.testing.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LegalCreditActivityTest {

    /**
     * The fragment must already be attached, as after a tap on its tab; the first one of the class
     * is taken.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Failing with the class name here gives a clearer message than a null view would at the
        // caller's next findViewById.
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** The tables listed on a page: one row per table of each unit. */
    private static int tables(View page) {
        // Each unit row carries its own nested ListView; a row is built through getView for every
        // position and its inner adapter counted. Two units with one table each give 2, the same
        // as one unit with two, so the total says nothing of the grouping.
        ListView units = page.findViewById(R.id.lv_data);
        int tables = 0;
        for (int i = 0; i < units.getAdapter().getCount(); i++) {
            tables += ((ListView) units.getAdapter().getView(i, null, units).findViewById(R.id.lv_registration))
                    .getAdapter().getCount();
        }
        return tables;
    }

    @Test
    public void aLegalAccountSeesItsCreditCountsCompanyTabsAndRedAndBlackLists() throws Exception {
        StubBackend.logIn("13900000001", 1);

        // the service link opens the credit screen
        Intent link = linked("hnzwfw://LegalCredit", LegalCreditActivity.class);
        LegalCreditActivity credit = Robolectric.buildActivity(LegalCreditActivity.class, link).setup().get();
        View red = credit.findViewById(R.id.tv_red_list_number);
        // The red count turning visible is the sign that the counts have arrived, so the checks
        // below read server data.
        await("the credit counts", () -> red.getVisibility() == View.VISIBLE);
        assertEquals("1", text(credit.getWindow().getDecorView(), R.id.tv_red_list_number));
        // This account's black list turns out empty further down, and its count view stays hidden
        // rather than showing a number.
        assertEquals(View.GONE, credit.findViewById(R.id.tv_black_list_number).getVisibility());
        assertEquals("河南中原数字科技有限公司", text(credit.getWindow().getDecorView(), R.id.tv_company_name));

        // the company's details: basic facts, then the tabs
        click(credit.findViewById(R.id.rl_company_info));
        LegalCompanyInfoActivity company = Robolectric.buildActivity(LegalCompanyInfoActivity.class,
                shadowOf(credit).getNextStartedActivity()).setup().get();
        RecyclerView basic = company.findViewById(R.id.rv_legal_basic_info);
        await("the basic facts", () -> count(basic) == 7);
        // Row 2 is the third of the seven basic facts.
        assertEquals("法定代表人:", text(row(basic, 2), R.id.tv_key));
        assertEquals("李明", text(row(basic, 2), R.id.tv_value));
        // A tab tap shows its indicator view and attaches its fragment, whose tables then load on
        // their own.
        click(company.findViewById(R.id.rl_registration));
        assertEquals(View.VISIBLE, company.findViewById(R.id.v_registration).getVisibility());
        await("the registrations", () -> tables(page(company, RegistrationFragment.class)) == 2);
        click(company.findViewById(R.id.rl_certification));
        // Only after this tab's tap can page find the certification fragment.
        await("the licences", () -> tables(page(company, CertificationFragment.class)) == 1);

        // the red list, then the black list, which is empty
        click(credit.findViewById(R.id.rl_company_red_list));
        Intent records = shadowOf(credit).getNextStartedActivity();
        // The red-list entry opens the record screen with position 0, its first tab.
        assertEquals(0, records.getIntExtra("position", -1));
        LegalCreditRecordActivity lists = Robolectric.buildActivity(LegalCreditRecordActivity.class, records).setup().get();
        await("the red list", () -> tables(page(lists, RedListFragment.class)) == 1);
        // The black-list fragment attaches on this tap, so page can be called for it only
        // afterwards.
        click(lists.findViewById(R.id.rl_black_list));
        View black = page(lists, BlackListFragment.class);
        await("the empty black list", () -> black.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有黑名单记录，继续保持哦", text(black, R.id.tv_empty));
    }

    @Test
    public void aTableOpensWithOneCardPerRowAndItsLabelsAndValues() throws Exception {
        StubBackend.logIn("13900000001", 1);
        LegalCreditActivity credit = start(LegalCreditActivity.class);
        await("the credit counts", () -> credit.findViewById(R.id.tv_red_list_number).getVisibility() == View.VISIBLE);
        click(credit.findViewById(R.id.rl_company_red_list));
        LegalCreditRecordActivity lists = Robolectric.buildActivity(LegalCreditRecordActivity.class,
                shadowOf(credit).getNextStartedActivity()).setup().get();
        View red = page(lists, RedListFragment.class);
        await("the red list", () -> tables(red) == 1);
        ListView units = red.findViewById(R.id.lv_data);
        ListView tables = units.getAdapter().getView(0, null, units).findViewById(R.id.lv_registration);
        // The tap goes to the ll_item view inside a freshly built row of the first table.
        click(tables.getAdapter().getView(0, null, tables).findViewById(R.id.ll_item));

        OtherInfoDetailActivity detail = Robolectric.buildActivity(OtherInfoDetailActivity.class,
                shadowOf(lists).getNextStartedActivity()).setup().get();
        RecyclerView cards = detail.findViewById(R.id.rv_info_detail);
        // Two cards come back for the tapped row; each card's key and value rows sit in its own
        // nested RecyclerView, read here for the second card.
        assertEquals(2, count(cards));
        RecyclerView second = row(cards, 1).findViewById(R.id.rv_item_info_detail);
        assertEquals("评价年度:", text(row(second, 0), R.id.tv_key));
        assertEquals("2022", text(row(second, 0), R.id.tv_value));
        assertEquals("认定机关:", text(row(second, 1), R.id.tv_key));
    }

    @Test
    public void aBlackListThatWasEmptyShowsTheUnitsALaterLoadBrings() throws Exception {
        StubBackend.logIn("13900000001", 1);
        LegalCreditActivity credit = start(LegalCreditActivity.class);
        await("the credit counts", () -> credit.findViewById(R.id.tv_red_list_number).getVisibility() == View.VISIBLE);
        click(credit.findViewById(R.id.rl_company_red_list));
        ActivityController<LegalCreditRecordActivity> lists = Robolectric.buildActivity(LegalCreditRecordActivity.class,
                shadowOf(credit).getNextStartedActivity()).setup();
        click(lists.get().findViewById(R.id.rl_black_list));
        View black = page(lists.get(), BlackListFragment.class);
        // The first load, for the id already stored, brings no units, so the empty text shows.
        await("the empty black list", () -> black.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // the id now names a company with a black-listed unit; the screen comes back and loads again
        SharedPreferencesUtil.putString("legal_company_id", "C1002");
        // Changing the stored id alone has no effect until the screen passes through onResume,
        // which this pause and resume drive; the same fragment view is expected to refill, so
        // black is not looked up again.
        lists.pause().resume();
        await("the black list", () -> tables(black) == 1);
        // With a unit present, the scroll view shows and the empty text hides.
        assertEquals(View.VISIBLE, black.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, black.findViewById(R.id.tv_empty).getVisibility());
    }
}

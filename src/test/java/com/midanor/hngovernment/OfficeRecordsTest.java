/*
 * Logs a StubBackend account in, opens the office records screen and checks its done and waiting
 * counts, both lists, and then the detail of one waiting record. The steps depend on their order:
 * the waiting row is found before the done tab is opened and is still tapped afterwards, and
 * Screens.follow builds the detail from the activity that tap started. On the detail, the reminder
 * of the current step is tapped twice, and the test waits for each toast in turn, since each tap's
 * answer comes back asynchronously.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.hngovernment.activity.DetailOfficeRecordActivity;
import com.midanor.hngovernment.activity.TestRecordOffice2Activity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account's applications: 我的办件 counts and lists them by state and opens one with its
 * steps and the 催办 reminder (once a day).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeRecordsTest {

    /**
     * Started once for the class, before the account is logged in and any screen asks for records.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void applicationsAreCountedListedAndOpened() throws Exception {
        // Logged in before the screen is built, so the counts and lists are this account's.
        StubBackend.logIn(StubBackend.MOBILE, 2);
        TestRecordOffice2Activity office = Robolectric.buildActivity(TestRecordOffice2Activity.class).setup().get();
        // Only the done count is awaited; the waiting count is then asserted at once, on the
        // assumption that both are set by then.
        MainThread.await("both counts", () -> "1".equals(text(office, R.id.tv_office_done_count)));
        assertEquals("2", text(office, R.id.tv_office_wait_count));

        RecyclerView waiting = office.findViewById(R.id.rv_records);
        // Two rows in progress, matching the waiting count of "2" above.
        MainThread.await("the records in progress", () -> waiting.getAdapter().getItemCount() == 2);
        View record = Screens.row(waiting, R.id.tv_project_name, "住房公积金提取");
        assertEquals("申报号：410100240315000456", text(record, R.id.tv_project_id));
        assertEquals("办理中", text(record, R.id.tv_status_detail));
        office.findViewById(R.id.ll_office_done).performClick();
        // The done list lives in the manager's second fragment, index 1, whose view exists only
        // after the tap on ll_office_done.
        RecyclerView done = office.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_records);
        MainThread.await("the finished record", () -> done.getAdapter().getItemCount() == 1);
        assertEquals("已办理", text(Screens.row(done, R.id.tv_project_name, "居民身份证换领"), R.id.tv_status_detail));
        // record is the waiting row found earlier; its tap starts the detail screen that follow
        // builds from the next started intent.
        record.performClick();

        DetailOfficeRecordActivity detail = Screens.follow(DetailOfficeRecordActivity.class);
        MainThread.await("the record", () -> "办理中".equals(text(detail, R.id.tv_status_simple)));
        assertEquals("受理部门：郑州住房公积金管理中心", text(detail, R.id.tv_department_name));
        RecyclerView steps = detail.findViewById(R.id.rv_office_handle_process);
        View current = Screens.row(steps, R.id.tv_node_name, "审核");
        // Four steps; the one named "审核" is the current one and the only one whose reminder this
        // test taps.
        assertEquals(4, steps.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_node_reminder).getVisibility());
        current.findViewById(R.id.tv_node_reminder).performClick();
        MainThread.await("the reminder's answer", () -> "已向郑州住房公积金管理中心发送催办短信".equals(ShadowToast.getTextOfLatestToast()));
        // a second 催办 the same day: the server's refusal is shown
        current.findViewById(R.id.tv_node_reminder).performClick();
        // getTextOfLatestToast gives only the newest toast, so this wait cannot be met by the
        // first answer's text.
        MainThread.await("the refusal", () -> "今日已催办，请勿重复操作".equals(ShadowToast.getTextOfLatestToast()));

    }

    /**
     * Casts to TextView, so an id of another kind of view throws ClassCastException, and an id not
     * in the screen throws NullPointerException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity form; kept separate because Activity and View share no type with
     * findViewById.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Logs in once, then for each of the three record types opens AskRecordActivity through its hnzwfw
 * deep link, waits for the list to load and checks its one record's title, number and answered
 * mark. Clicking the record starts AskDetailRecordActivity, which must show the type's detail
 * title, the sent title and either the reply or a waiting message.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.hngovernment.activity.AskDetailRecordActivity;
import com.midanor.hngovernment.activity.AskRecordActivity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The complaint, advice and consultation records (hnzwfw://AskRecordActivity?id=1, 2, 3): each
 * lists the account's records of its type and opens one with what was sent and the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AskRecordsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void eachRecordTypeListsAndOpens() throws Exception {
        // Logging in comes before any screen opens so each list is fetched for that account.
        StubBackend.logIn(StubBackend.MOBILE, 2);
        // id, list title, the type's record (and its only one), its number, detail title, the reply
        String[][] types = {
                {"1", "投诉记录", "小区路灯损坏", "TS20240302001", "投诉详情", "已安排维修人员处理，路灯已修复。"},
                {"2", "建议记录", "建议增加夜间公交线路", "JY20240310003", "建议详情", "感谢您的建议，我们将结合客流调查研究开通夜班线路。"},
                {"3", "咨询记录", "公积金提取进度咨询", "ZX20240319002", "咨询详情", ""}};
        for (String[] type : types) {
            // The id query parameter picks the record type, and the deep link is the activity's
            // starting intent.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hnzwfw://AskRecordActivity?id=" + type[0]));
            AskRecordActivity records = Robolectric.buildActivity(AskRecordActivity.class, link).setup().get();
            assertEquals(type[1], ((TextView) records.findViewById(R.id.tv_title)).getText().toString());
            RecyclerView list = records.findViewById(R.id.rv_records);
            // The list fills after its request answers, so the loop waits for a first row before
            // counting exactly one.
            MainThread.await(type[1], () -> list.getAdapter().getItemCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            View record = Screens.row(list, R.id.tv_title, type[2]);
            assertEquals("编号: " + type[3], ((TextView) record.findViewById(R.id.tv_code)).getText().toString());
            // An empty reply column, as for the consultation record, expects the answered mark
            // hidden with INVISIBLE rather than GONE.
            assertEquals(type[5].isEmpty() ? View.INVISIBLE : View.VISIBLE, record.findViewById(R.id.tv_answered).getVisibility());
            record.performClick();

            // follow picks up the detail screen that the record click started.
            AskDetailRecordActivity detail = Screens.follow(AskDetailRecordActivity.class);
            assertEquals(type[4], ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(type[2], ((TextView) detail.findViewById(R.id.tv_submit_title)).getText().toString());
            TextView reply = detail.findViewById(R.id.tv_reply_content);
            // With no reply the waiting message sits in the view's hint, so the hint is compared
            // there and the text otherwise.
            assertEquals(type[5].isEmpty() ? "咨询正在处理，暂无答复内容！" : type[5],
                    (type[5].isEmpty() ? reply.getHint() : reply.getText()).toString());
        }
    }
}

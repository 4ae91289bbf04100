/*
 * Sends feedback through the form, with pictures handed in as a gallery result. It then follows
 * the screens that lead on: the feedback list, a row's detail with the stub's reply, and the
 * picture preview with its save. A second test checks that the picked file is unchanged after
 * sending. Sending counts as done once the form starts another activity, and the reply is posted
 * through the stub backend for the signed-in mobile.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.hngovernment.activity.AddFeedbackActivity;
import com.midanor.hngovernment.activity.FeedbackActivity;
import com.midanor.hngovernment.activity.PreviewActivity;
import com.midanor.hngovernment.activity.SuggestDetailActivity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Feedback: text and two pictures from the gallery are sent; the feedback list then has it, and
 * its detail shows the text, the pictures (opening the preview, which saves one) and the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final String REPLY = "已增设自助办理机十台。";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void feedbackWithTwoPicturesIsSentAndListedWithItsReply() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        // Camera and storage permissions are granted up front, so neither the form nor the
        // preview's save stops to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The time suffix makes the text unique per run, so the detail check passes only if row 0
        // is this run's feedback.
        String text = "政务大厅排队时间长，建议增加自助办理机。" + System.currentTimeMillis();
        AddFeedbackActivity form = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.et_inputSuggest)).setText(text);
        // ll_add opens the choice of picture source, and the gallery choice queues the picker.
        form.findViewById(R.id.ll_add).performClick();
        form.findViewById(R.id.tv_feedback_select_from_phone).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.jpg", Color.RED));
        picked.add(picture("b.jpg", Color.BLUE));
        // The gallery result carries the picked file paths under "select_result"; two paths give
        // two thumbnails.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.ll_img)).getChildCount());

        form.findViewById(R.id.tv_feedback_commit).performClick();
        // Peek leaves the started intent queued rather than taking it.
        MainThread.await("the feedback sent", () -> shadowOf(form).peekNextStartedActivity() != null);
        // The reply is posted for this mobile before the list is opened, so the detail can show
        // it.
        StubBackend.post(8088, "/test/feedback/reply", "{\"mobile\":\"" + StubBackend.MOBILE + "\",\"response\":\"" + REPLY + "\"}");
        FeedbackActivity list = Screens.follow(FeedbackActivity.class);
        ListView rows = list.findViewById(R.id.lv_feedback);
        MainThread.await("the feedback listed", () -> rows.getAdapter().getCount() > 0);
        // Row 0 goes through the list's item-click path, with a view freshly made by the adapter.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        SuggestDetailActivity detail = Screens.follow(SuggestDetailActivity.class);
        assertEquals(text, ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_callback).getVisibility());
        assertEquals(REPLY, ((TextView) detail.findViewById(R.id.tv_responseContent)).getText().toString());
        LinearLayout pictures = detail.findViewById(R.id.ll_imgs);
        // The detail's pictures load asynchronously, so both are awaited before one is clicked.
        MainThread.await("the pictures", () -> pictures.getChildCount() == 2);
        pictures.getChildAt(1).performClick();
        PreviewActivity preview = Screens.follow(PreviewActivity.class);
        // The second picture, index 1, opens the preview showing "2/2": one-based position out of
        // two.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_position)).getText().toString());
        preview.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous and relies on the storage permission granted above.
        MainThread.await("the picture saved", () -> "已保存到本地".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGalleryPictureSentIsLeftAsItWas() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        String photo = picture("c.jpg", Color.GREEN);
        byte[] before = Files.readAllBytes(Paths.get(photo));
        AddFeedbackActivity form = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.et_inputSuggest)).setText("办事指南的图片看不清。");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo);
        // The result is handed straight to onActivityResult, skipping the picker screen.
        form.onActivityResult(1002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        form.findViewById(R.id.tv_feedback_commit).performClick();
        MainThread.await("the feedback sent", () -> shadowOf(form).peekNextStartedActivity() != null);
        // Byte-for-byte equality: nothing the form does to prepare the picture may be written back
        // to the picked file.
        assertArrayEquals(before, Files.readAllBytes(Paths.get(photo)));
    }

    /** A photo in the gallery: a small JPEG file. */
    private static String picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}

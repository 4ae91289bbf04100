/*
 * Checks the feedback form's input rules with nobody signed in and no server. Blank text gets a
 * dialog, then a missing or too-short phone number gets a toast, and each of these stops the send.
 * Every check is made straight after its click, so these rules run synchronously.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.hngovernment.activity.AddFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback form's own checks, before anything is sent: the text must not be empty, and a
 * guest must give a valid phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {

    @Test
    public void emptyTextAndAGuestWithoutPhoneGetTheFormsMessages() {
        AddFeedbackActivity activity = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.et_inputSuggest);
        EditText phone = activity.findViewById(R.id.et_phone);
        View send = activity.findViewById(R.id.tv_feedback_commit);
        // With nobody signed in, the phone field is shown.
        assertEquals("a guest is asked for a phone number", View.VISIBLE,
                activity.findViewById(R.id.lay_phone).getVisibility());

        // Spaces alone count as empty text and get the length message in a dialog.
        text.setText("   ");
        send.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("内容请控制在1~800字之间",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());

        // Dismissed so the last check can tell whether sending later showed a dialog.
        dialog.dismiss();
        text.setText("路灯不亮");
        send.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // Five digits are refused as a phone number.
        phone.setText("12345");
        send.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The latest dialog is not showing, so neither of the last two clicks left a dialog open.
        assertFalse("nothing was sent", ShadowDialog.getLatestDialog().isShowing());
    }
}

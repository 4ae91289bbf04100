package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.activity.LegalSharedOurselvesActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.SharedOurselvesActivity;
import com.midanor.testing.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 26, share the app: the QR code of the download link, the share panel, copy link. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    @Test
    public void shareScreensShowTheDownloadLinkAsAQrCodeAndCopyIt() throws Exception {
        // a personal user's 我的 → 分享我们 opens the served link hnzw://Share, which the system sends here
        StubBackend.logIn(StubBackend.MOBILE, 2);
        MainActivity main = StartScreens.main("419900", "河南省");
        StartScreens.tab(main, R.id.rb_mine);
        SharedOurselvesActivity personal = (SharedOurselvesActivity) Screens.open(
                StartScreens.mineEntry(main, "分享我们").getDataString());
        // the legal person's share screen is opened by its route, as OpenUrlUtil does
        assertTrue(Routers.open(personal, "router://LegalSharedOurselvesActivity"));
        LegalSharedOurselvesActivity legal = Robolectric
                .buildActivity(LegalSharedOurselvesActivity.class, shadowOf(personal).getNextStartedActivity())
                .setup().get();
        assertQrCode(personal.findViewById(R.id.iv_erweima));
        assertQrCode(legal.findViewById(R.id.iv_erweima));

        // no share client here: the panel says so and starts no share
        legal.findViewById(R.id.ll_wechat_friend).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        legal.findViewById(R.id.ll_weibo).performClick();
        assertEquals("您还未安装新浪微博客户端", ShadowToast.getTextOfLatestToast());

        legal.findViewById(R.id.ll_copy_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) legal.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http"));
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    /** A square code drawn in black on white. */
    private static void assertQrCode(ImageView view) {
        assertNotNull("no QR code shown", view.getDrawable());
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(code.getWidth(), code.getHeight());
        boolean black = false;
        boolean white = false;
        for (int x = 0; x < code.getWidth(); x += 3) {
            int pixel = code.getPixel(x, code.getHeight() / 2);
            black |= pixel == Color.BLACK;
            white |= pixel == Color.WHITE;
        }
        assertTrue(black && white);
    }
}

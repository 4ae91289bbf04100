/*
 * Writes a bundle file into the app's files directory under weex/home, then opens WXMainActivity
 * with a url whose zip is named home.zip and a main file name of index.js. The test passes only if
 * the content layout holds exactly one text view showing that stored file's text.
 */
package com.midanor.dtweex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.dtweex.activity.WXMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WeexTest {

    @Test
    public void showsTheBundleCachedUnderItsUrlsName() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/home");
        // mkdirs returns false when the directory already exists, so this assert also fails if
        // something already made it.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.js"))) {
            out.write("// home page bundle".getBytes(StandardCharsets.UTF_8));
        }
        // The url's last segment, home.zip, matches the directory name home, and mainFile names
        // the file inside it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXMainActivity.class)
                .putExtra("url", "http://127.0.0.1:8088/weex/home.zip").putExtra("mainFile", "index.js");
        WXMainActivity activity = Robolectric.buildActivity(WXMainActivity.class, intent).setup().get();
        // Runs the work posted during setup so the content view is filled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout content = activity.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("// home page bundle", ((TextView) content.getChildAt(0)).getText().toString());
    }
}

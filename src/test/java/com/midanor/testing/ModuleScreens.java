/*
 * Helpers that drive screens under Robolectric as a user would. They start an Activity with string
 * extras and follow a link through OpenUrlUtil, checking which Activity the package manager
 * resolves it to. They also click with the main looper idled before and after, and lay out a
 * RecyclerView to read a row.
 */
package com.midanor.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtbase.utils.OpenUrlUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests do as a user: start a screen, tap, read a list's row. */
public final class ModuleScreens {

    private ModuleScreens() {}

    public static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key, value pairs: start(S.class, "id", "7") puts "id" = "7"; an odd count
        // throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What OpenUrlUtil starts for a service link, checked to be the screen the system sends it to. */
    public static Intent linked(String link, Class<? extends Activity> screen) {
        // A plain started Activity serves as the link's origin, so the Intent OpenUrlUtil starts
        // can be read from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OpenUrlUtil.openUrl(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // MATCH_DEFAULT_ONLY resolves as an implicit start does, so the manifest's filters must
        // route the Intent to the expected screen.
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        return intent;
    }

    public static void click(View view) {
        // Idling first runs pending posts, so the view is current; idling after runs the work the
        // click posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row position of a list as it is shown. */
    public static View row(RecyclerView list, int position) {
        // A 1080-pixel width and at most 10000 pixels of height; only rows that fit get a view
        // holder, and for others findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(RecyclerView list) {
        // A list with no adapter counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

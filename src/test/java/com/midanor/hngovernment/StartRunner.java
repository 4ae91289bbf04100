/*
 * Drives two app launches from the launcher intent and numbers each screen it shows through the
 * shared counter mShown, so file names follow the order across both runs. launch builds the
 * activity the intent names, and next advances the main looper by the user's wait and builds
 * whatever activity was started meanwhile. show drains the looper, then draws and saves the
 * window. Each call to next must follow the tap or delay that starts a screen, because it consumes
 * that started intent.
 */
package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.activity.SplashActivity;
import com.midanor.hngovernment.fragment.FindFragment;
import com.midanor.testing.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * README's start command: {@code mvn -B test -Dtest=StartRunner}. It brings up the stub server,
 * starts the app from its launcher under Robolectric and goes where a user goes on the first run
 * (splash, the guide's pages, then MainActivity and each of its tabs) and on the next run (splash,
 * then MainActivity), printing each screen and saving a picture of it as target/start/NN-name.png.
 * Robolectric draws them in its legacy graphics mode unless told otherwise (README): little more
 * than the window's background shows. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Relative to the working directory, which under the README's mvn command is the module root.
     */
    private final File mDir = new File("target/start");
    /**
     * Counts shown screens; show increments it before naming the file, so the first picture is 01.
     */
    private int mShown;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // mkdirs' result is ignored: a directory left by an earlier run is fine.
        mDir.mkdirs();
        StartScreens.grantPermissions();
        // A city is stored as if already chosen, the same keys StartScreens.open sets, but
        // isFirstOpen is left alone, so the guide is shown.
        SharedPreferencesUtil.putString("cityCode", "410100");
        SharedPreferencesUtil.putString("locationName", "郑州市");
        SharedPreferencesUtil.putString("weather_city", "郑州市");
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());

        System.out.println("== first run");
        Activity splash = launch(launcher);
        // Three seconds on the main looper let the splash's delayed start run before its intent is
        // taken.
        Activity guide = next(splash, 3);
        ViewPager pages = guide.findViewById(com.midanor.dtguide.R.id.vp_launch_pager);
        // Starts at 1 because the first page was already saved when the guide opened; the label is
        // 1-based, so i = 1 prints "page 2".
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            show(guide, "page " + (i + 1));
        }
        guide.findViewById(com.midanor.dtguide.R.id.fr_next).performClick();
        // Zero seconds runs only tasks already due, which is enough for the tap's start.
        MainActivity main = (MainActivity) next(guide, 0);
        tabs(main);

        System.out.println("== next run");
        // The same launcher intent; the screen after the splash is saved but not kept.
        next(launch(launcher), 3);
        System.out.println("== " + mShown + " screens, pictures in " + mDir.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws IOException, InterruptedException {
        Class<? extends Activity> type = activityClass(intent);
        // Checked before building, so only a picture stored by an earlier launch, as on the next
        // run, triggers the wait below.
        boolean kept = new File(mApp.getFilesDir(), SplashActivity.SPLASH_IMG).exists();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.iv_splash);
        // picture is null when the launched layout has no iv_splash.
        if (picture != null && kept) {
            await("the kept splash picture", () -> picture.getDrawable() != null);
            // One more second lets the picture's fade-in finish before it is drawn.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its fade-in
        }
        show(activity, "from the launcher");
        return activity;
    }

    /** The screen `from` opens after the user waited `seconds` (and did what came before). */
    private Activity next(Activity from, int seconds) throws IOException {
        // Advances the clock by seconds and runs every task due by then; getNextStartedActivity
        // then removes the intent, so each started screen is taken once.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        show(activity, "opened by " + from.getClass().getSimpleName());
        return activity;
    }

    private void tabs(MainActivity main) throws Exception {
        RecyclerView home = main.findViewById(R.id.rv_home);
        // More than three items means the served data, not only fixed rows, has reached the list.
        await("the home page's data", () -> home.getAdapter().getItemCount() > 3);
        show(main, "tab 首页");
        StartScreens.tab(main, R.id.rb_people);
        await("the services", () -> ((RecyclerView) main.findViewById(R.id.rv_query)).getAdapter().getItemCount() > 0);
        show(main, "tab 服务");
        StartScreens.tab(main, R.id.rb_work);
        // The work tab shows FindFragment; its two buttons switch its inner pages, each saved
        // separately.
        FindFragment find = StartScreens.fragment(main.getSupportFragmentManager(), FindFragment.class);
        find.getView().findViewById(R.id.ll_find_news).performClick();
        show(main, "tab 发现: 资讯");
        find.getView().findViewById(R.id.ll_find_subject).performClick();
        show(main, "tab 发现: 专题");
        StartScreens.tab(main, R.id.rb_mine);
        show(main, "tab 我的");
        // Back to the home tab without a picture.
        StartScreens.tab(main, R.id.rb_home);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Prints the screen and saves its picture. */
    private void show(Activity activity, String how) throws IOException {
        // Each idle runs what is queued; repeating it lets tasks posted by earlier tasks run too.
        for (int i = 0; i < 20; i++) {
            StartScreens.idle();
        }
        View root = activity.getWindow().getDecorView();
        assertEquals(activity.getClass().getSimpleName() + " is on screen", View.VISIBLE, root.getVisibility());
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero size, as an
        // unlaid-out window has.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        mShown++;
        // For example, the third screen shown, a MainActivity, is saved as 03-MainActivity.png.
        File file = new File(mDir, String.format("%02d-%s.png", mShown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(String.format("%2d %s (%s) -> %s", mShown, activity.getClass().getName(), how, file));
    }
}

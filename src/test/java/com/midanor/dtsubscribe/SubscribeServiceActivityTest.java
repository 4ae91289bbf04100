package com.midanor.dtsubscribe;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.count;
import static com.midanor.testing.ModuleScreens.row;
import static com.midanor.testing.ModuleScreens.start;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtsubscribe.activity.SubscribeServiceActivity;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.testing.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceActivityTest {

    /** The names in the my-apps grid while editing (the last cell may be the empty slot). */
    private static List<String> subscribed(SubscribeServiceActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rv_subscribe);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(grid); i++) {
            if (row(grid, i).getTag() instanceof SubscribeInfo) {
                names.add(((SubscribeInfo) row(grid, i).getTag()).getName());
            }
        }
        return names;
    }

    /** Taps the first service of the all-services list that is not in my apps yet. */
    private static String addOne(SubscribeServiceActivity activity) {
        RecyclerView groups = activity.findViewById(R.id.rv_category);
        List<String> mine = subscribed(activity);
        for (int g = 0; g < count(groups); g++) {
            RecyclerView services = row(groups, g).findViewById(R.id.rv_services);
            for (int i = 0; i < count(services); i++) {
                View cell = row(services, i).findViewById(R.id.item);
                String name = ((SubscribeInfo) cell.getTag()).getName();
                if (!mine.contains(name)) {
                    click(cell);
                    return name;
                }
            }
        }
        throw new AssertionError("no service left to add");
    }

    /** What a drag over the my-apps grid reports at the middle of cell position. */
    private static DragEvent dragAt(int action, int position, Object dragged) {
        float cell = Tools.getScreenWidth() / 4f;
        return DragEvent.obtain(action, (position % 4 + 0.5f) * cell, (position / 4 + 0.5f) * cell,
                0, 0, 0, dragged, null, null, null, null, true);
    }

    @Test
    public void addsTwoAppsMovesOneFirstRemovesOneAndSavesAndHomeFollows() throws Exception {
        StubBackend.logIn("13800000002", 2);
        SubscribeServiceActivity activity = start(SubscribeServiceActivity.class);
        RecyclerView groups = activity.findViewById(R.id.rv_category);
        await("the services to pick from", () -> count(groups) > 0);
        click(activity.findViewById(R.id.tv_edit));
        RecyclerView grid = activity.findViewById(R.id.rv_subscribe);

        // room for two more under the limit of seven: the last ones go
        while (subscribed(activity).size() > 5) {
            click(row(grid, subscribed(activity).size() - 1));
        }
        List<String> expected = subscribed(activity);
        String first = addOne(activity);
        String second = addOne(activity);
        assertEquals(expected.size() + 2, subscribed(activity).size());

        // drag the second new app to the front
        int from = expected.size() + 1;
        View dragged = row(grid, from);
        dragged.performLongClick();
        activity.onDrag(grid, dragAt(DragEvent.ACTION_DRAG_LOCATION, 0, dragged));
        activity.onDrag(grid, dragAt(DragEvent.ACTION_DRAG_ENDED, 0, dragged));
        assertEquals(second, subscribed(activity).get(0));

        // take the first new one out again, and save
        int at = subscribed(activity).indexOf(first);
        click(row(grid, at));
        expected.add(0, second);
        assertEquals(expected, subscribed(activity));
        click(activity.findViewById(R.id.tv_right));

        // the server keeps the new order: a fresh screen shows it
        SubscribeServiceActivity again = start(SubscribeServiceActivity.class);
        await("the saved apps", () -> count(again.<RecyclerView>findViewById(R.id.rv_category)) > 0);
        click(again.findViewById(R.id.tv_edit));
        assertEquals(expected, subscribed(again));

        // and Home's band of my apps follows
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.rv_home);
        await("Home's band of my apps", () -> expected.equals(band(home)));
    }

    /** The services of Home's band of my apps, in order; empty while it is not shown. */
    private static List<String> band(RecyclerView home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(home); i++) {
            RecyclerView band = row(home, i).findViewById(R.id.rv_subscribe);
            for (int j = 0; band != null && j < count(band); j++) {
                TextView name = row(band, j).findViewById(R.id.tv_service);
                if (name.getVisibility() == View.VISIBLE) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }
}

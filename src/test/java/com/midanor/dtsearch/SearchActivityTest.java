/*
 * Drives SearchActivity against the stub server. A word plus the search editor action fills a
 * result list grouped by category. A word with no match shows the empty view. A category's more
 * link opens SearchCategoryActivity, which loads a further page on a pull up. Results arrive
 * asynchronously, so each check first waits through MainThread.await for the expected visibility
 * or row count. The ModuleScreens helpers read rows and texts of recycler views by position.
 */
package com.midanor.dtsearch;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.count;
import static com.midanor.testing.ModuleScreens.row;
import static com.midanor.testing.ModuleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.midanor.dtsearch.activity.SearchActivity;
import com.midanor.dtsearch.activity.SearchCategoryActivity;
import com.midanor.testing.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Types the word, fires the search action as the keyboard would, and then waits until the
     * results list is visible with at least one row. A word with no results never meets that
     * condition, so the empty-view test does these steps itself.
     */
    private static void search(SearchActivity activity, String word) throws InterruptedException {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.rv_searchResult);
        await("the results of " + word, () -> results.getVisibility() == View.VISIBLE && count(results) > 0);
    }

    /**
     * The first word gives three category groups. After the second word, the fourth row of the
     * guide group shows a more link. Its category screen shows 18 rows first and 20 after one pull
     * up.
     */
    @Test
    public void findsAppsGuidesAndNewsByCategoryKeepsTheWordAndACategoryPagesOn() throws InterruptedException {
        StubServer.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = activity.findViewById(R.id.rv_searchResult);

        search(activity, "身份证");
        assertEquals(3, count(results));
        assertEquals("应用", text(row(results, 0), R.id.tv_category));
        assertEquals("户籍办理", text(row((RecyclerView) row(results, 0).findViewById(R.id.rv_content), 0), R.id.tv_content));
        assertEquals("指南", text(row(results, 1), R.id.tv_category));
        assertEquals("居民身份证换领", text(row((RecyclerView) row(results, 1).findViewById(R.id.rv_content), 0), R.id.tv_content));
        assertEquals("新闻", text(row(results, 2), R.id.tv_category));

        // back to the words: the word is kept in the history
        activity.onBackPressed();
        // The history is the second row of the word list, and it holds a nested list that reuses
        // the rv_search id.
        ViewGroup history = row(activity.findViewById(R.id.rv_search), 1).findViewById(R.id.rv_search);
        assertEquals("身份证", text(history.getChildAt(0), R.id.tv_word));

        // more guides than the summary shows: the category screen lists them a page at a time
        search(activity, "登记");
        RecyclerView guides = row(results, 1).findViewById(R.id.rv_content);
        assertEquals("指南", text(row(results, 1), R.id.tv_category));
        View more = row(guides, 3).findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        click(more);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the category code 02, and the screen built from it titles
        // itself as the guide category.
        assertEquals("02", next.getStringExtra("type"));
        SearchCategoryActivity category = Robolectric.buildActivity(SearchCategoryActivity.class, next).setup().get();
        RecyclerView all = category.findViewById(R.id.rv_search);
        await("the first page", () -> count(all) == 18);
        assertEquals("指南", text(category.getWindow().getDecorView(), R.id.tv_title));

        // at the end of the list, a pull up loads the next page
        all.scrollToPosition(17);
        pullUp(category.findViewById(R.id.ptr));
        await("the second page", () -> count(all) == 20);
        assertTrue(text(row(all, 19), R.id.tv_content).contains("登记"));
    }

    /**
     * A word with no match shows the empty view with a message quoting the word, and it hides the
     * results list.
     */
    @Test
    public void aWordThatMatchesNothingShowsTheEmptyView() throws InterruptedException {
        StubServer.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("无此事项");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = activity.findViewById(R.id.ll_empty);
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("找不到任何与“无此事项”匹配的内容", text(empty, R.id.tv_empty));
        assertEquals(View.GONE, activity.findViewById(R.id.rv_searchResult).getVisibility());

        // a following search with results hides the empty view again
        search(activity, "身份证");
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Idles first so the frame is laid out. It then presses 10 px above the bottom edge, makes ten
     * moves each 60 px higher and 10 ms apart, and releases at 120 ms, which is an upward drag of
     * 600 px in all.
     */
    private static void pullUp(View frame) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() - 10;
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}

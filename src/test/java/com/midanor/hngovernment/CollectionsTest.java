package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.hngovernment.activity.NewsActivity;
import com.midanor.hngovernment.activity.TestRecordStoreActivity;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Reading and collections: an article collected from its page (the title bar's menu, 收藏) shows
 * under 我的收藏's 资讯 and its delete button takes it out there.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    private static final String TITLE = "河南推进“高效办成一件事”改革";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aCollectedArticleShowsInCollectionsAndDeletesThere() throws Exception {
        Screens.logIn();
        Intent article = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("url", StubServer.HOST + ":8003/h5/news/2").putExtra("title", TITLE)
                .putExtra("origin", "河南省人民政府");
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        page.findViewById(R.id.iv_title_right).performClick();
        TextView collect = ReflectionHelpers.getField(page, "tvHandling");
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        Screens.await("the article collected", () -> "已收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        TestRecordStoreActivity store = Robolectric.buildActivity(TestRecordStoreActivity.class).setup().get();
        store.findViewById(R.id.ll_news_collection).performClick();
        RecyclerView news = store.findViewById(R.id.rv_news_record);
        Screens.await("the collected article", () -> Screens.row(news, R.id.tv_title, TITLE) != null);
        View row = Screens.row(news, R.id.tv_title, TITLE);
        assertEquals("2024-03-15 10:00:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        row.findViewById(R.id.tv_delete).performClick();
        Screens.await("the article deleted", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.await("the list without it", () -> Screens.row(news, R.id.tv_title, TITLE) == null
                || store.findViewById(R.id.ll_news_empty).getVisibility() == View.VISIBLE);
    }
}

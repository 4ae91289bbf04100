/*
 * Drives the collections screen against the stub server. Two articles are collected from their own
 * pages, and a guide is added by posting straight to the favorites endpoint. The store screen then
 * shows them in its two lists and removes them, either with a row's delete button or by ticking
 * rows in edit mode and deleting. Each test first signs in through StubBackend, so the favorites
 * calls carry the access token kept in SharedPreferences. What a row opens is read from the intent
 * the store activity's shadow has queued.
 */
package com.midanor.hngovernment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.activity.NewsActivity;
import com.midanor.hngovernment.activity.TestRecordStoreActivity;
import com.midanor.hngovernment.fragment.NewsCollectionFragment;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Reading and collections: articles collected from their page (the title bar's menu, 收藏) show
 * under 我的收藏's 资讯, a guide collected on its page under 办事; a row's delete button, or ticking
 * rows in 编辑 and deleting, takes them out.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    /**
     * SWIPED and TICKED name the two ways an article is taken out: by its row's own button, and by
     * ticking it in edit mode.
     */
    private static final String SWIPED = "河南推进“高效办成一件事”改革";
    private static final String TICKED = "全省政务服务“一网通办”事项突破两万项";
    private static final String GUIDE = "居民身份证换领办事指南";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void collectedArticlesShowInCollectionsAndDeleteThere() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        collect(2, SWIPED);
        collect(1, TICKED);

        // The token the sign-in left in preferences; the empty default would send an empty token.
        String token = SharedPreferencesUtil.getString("access_token", "");
        // The guide is collected by posting to the favorites endpoint rather than from its page,
        // with type 4 and a url for guide 1 on the stub host.
        StubBackend.post(8006, "/app_api/favorites/insert?token=" + token, "{\"type\":\"4\",\"url\":\""
                + StubServer.HOST + ":8006/h5/guide/1\",\"title\":\"" + GUIDE + "\",\"origin\":\"办事指南\"}");

        TestRecordStoreActivity store = Robolectric.buildActivity(TestRecordStoreActivity.class).setup().get();
        RecyclerView work = store.findViewById(R.id.rv_work_record);
        // The lists load over the network, so the row is awaited before it is clicked; the same
        // lookup gives null while the row is absent.
        MainThread.await("the collected guide", () -> Screens.row(work, R.id.tv_title, GUIDE) != null);
        Screens.row(work, R.id.tv_title, GUIDE).findViewById(R.id.tv_delete).performClick();
        // Both parts are needed: the toast shows the call succeeded, and the null row shows the
        // list was redrawn without the guide.
        MainThread.await("the guide deleted", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())
                && Screens.row(work, R.id.tv_title, GUIDE) == null);

        // The latest toast text already reads 取消收藏成功 from the guide, so the next await also
        // requires the row to be gone; Tools' static toast is cleared before it.
        Tools.mToast = null;
        // Switches the store to its 资讯 list, which holds the two collected articles.
        store.findViewById(R.id.ll_news_collection).performClick();
        RecyclerView news = store.findViewById(R.id.rv_news_record);
        // Only TICKED is awaited, so looking up SWIPED right after assumes both came in the same
        // load.
        MainThread.await("the collected articles", () -> Screens.row(news, R.id.tv_title, TICKED) != null);
        View swiped = Screens.row(news, R.id.tv_title, SWIPED);
        assertEquals("2024-03-15 10:00:00", ((TextView) swiped.findViewById(R.id.tv_time)).getText().toString());

        swiped.findViewById(R.id.tv_delete).performClick();
        MainThread.await("one deleted by its button", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())
                && Screens.row(news, R.id.tv_title, SWIPED) == null);

        Tools.mToast = null;
        // Enters edit mode, where a click on a row's content ticks it instead of opening the
        // article.
        store.findViewById(R.id.tv_title_right).performClick();
        Screens.row(news, R.id.tv_title, TICKED).findViewById(R.id.ll_content).performClick();
        // The delete-all button belongs to the 资讯 fragment's view, so it is found through
        // newsPage; it raises a confirm dialog whose positive button does the deletion.
        newsPage(store).findViewById(R.id.tv_delete_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainThread.await("the ticked one deleted", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())
                && Screens.row(news, R.id.tv_title, TICKED) == null);
    }

    @Test
    public void aCollectedGuideOpensWithItsWholeExcerpt() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        String token = SharedPreferencesUtil.getString("access_token", "");
        // The origin holds an ampersand and spaces, which must survive into the address of the
        // opened page.
        StubBackend.post(8006, "/app_api/favorites/insert?token=" + token, "{\"type\":\"4\",\"url\":\""
                + StubServer.HOST + ":8006/h5/guide/2\",\"title\":\"户口迁移办事指南\",\"origin\":\"户籍 & 证件\"}");

        TestRecordStoreActivity store = Robolectric.buildActivity(TestRecordStoreActivity.class).setup().get();
        RecyclerView work = store.findViewById(R.id.rv_work_record);
        MainThread.await("the collected guide", () -> Screens.row(work, R.id.tv_title, "户口迁移办事指南") != null);
        Screens.row(work, R.id.tv_title, "户口迁移办事指南").findViewById(R.id.ll_content).performClick();
        // The row click starts the page through the router; its raw URL extra carries the guide's
        // fields.
        String page = shadowOf(store).getNextStartedActivity().getStringExtra(Routers.KEY_RAW_URL);
        // indexOf finds the first "&des=" and the +1 drops the ampersand, so the substring starts
        // at "des=". With a dummy address in front, Uri decodes it as a query. The value comes
        // back whole only if the excerpt's own "&" was encoded; otherwise it stops at "户籍 ". If
        // "&des=" is absent, the index is -1 and the whole URL is parsed.
        assertEquals("户籍 & 证件", Uri.parse("http://page/?" + page.substring(page.indexOf("&des=") + 1)).getQueryParameter("des"));
    }

    @Test
    public void aCollectedArticleOpensItsPageWithTheSignInAsItsQuery() throws Exception {
        StubBackend.logIn(StubBackend.MOBILE, 2);
        collect(3, "省政府常务会议研究部署春耕生产");
        TestRecordStoreActivity store = Robolectric.buildActivity(TestRecordStoreActivity.class).setup().get();
        store.findViewById(R.id.ll_news_collection).performClick();
        RecyclerView news = store.findViewById(R.id.rv_news_record);
        MainThread.await("the collected article", () -> Screens.row(news, R.id.tv_title, "省政府常务会议研究部署春耕生产") != null);
        // Drops anything queued earlier, so the next started activity read is the one from the row
        // click.
        shadowOf(store).clearNextStartedActivities();
        Screens.row(news, R.id.tv_title, "省政府常务会议研究部署春耕生产").findViewById(R.id.ll_content).performClick();
        // Articles open with a plain "url" extra rather than the router's raw URL.
        Uri page = Uri.parse(shadowOf(store).getNextStartedActivity().getStringExtra("url"));
        assertEquals("/h5/news/3", page.getPath());
        // The article address must carry the stored access token as its token parameter.
        assertEquals(SharedPreferencesUtil.getString("access_token", ""), page.getQueryParameter("token"));
    }

    /**
     * Returns the view of the first NewsCollectionFragment among the store's fragments, and fails
     * the test when there is none.
     */
    private static View newsPage(TestRecordStoreActivity store) {
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            if (page instanceof NewsCollectionFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no 资讯 page");
    }

    /** Opens article id from a link and collects it through the title bar's menu. */
    private static void collect(int id, String title) throws InterruptedException {
        // The article is served from port 8003 of the stub host, with its title and origin passed
        // as extras.
        Intent article = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("url", StubServer.HOST + ":8003/h5/news/" + id).putExtra("title", title)
                .putExtra("origin", "河南省人民政府");
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        page.findViewById(R.id.iv_title_right).performClick();
        // The collect entry is read from the page's private tvHandling field by reflection.
        TextView collect = ReflectionHelpers.getField(page, "tvHandling");
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        // Collecting is asynchronous, so the label change is awaited before the toast is checked.
        MainThread.await("the article collected", () -> "已收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }
}

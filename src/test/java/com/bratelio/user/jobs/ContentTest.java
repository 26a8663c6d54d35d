/*
 * Exercises the drawer's red tips and the content screens against the test server, using SceneJobs
 * helpers. The content screens are articles, the browser, sharing, the FAQ, feedback and reward
 * codes. A tip is read from a navigation item's action view. Tests open the main screen, await the
 * tip the server's answer sets, act on a screen, go back and check the tip again. Server content
 * is replaced with server.setData and the screens are restarted with driver.finishAll, which
 * models newly published items or a failing server. Other checks read app state directly: the
 * clipboard, the started chooser intent, the server's stored feedback, and image files in external
 * storage.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.R;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.ui.activity.ArticleListActivity;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.activity.FeedbackActivity;
import com.bratelio.user.ui.activity.LoginActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.ProblemActivity;
import com.bratelio.user.ui.activity.RewardActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.TempStationActivity;
import com.bratelio.user.utils.TasksUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Around the app: drawer red tips (J7), articles (J36), browser (J37), sharing (J38), FAQ (J39), feedback (J41), reward codes (J43). */
public class ContentTest extends SceneJobs {

    /**
     * A tip counts as shown only when the msg view inside the item's action view is VISIBLE; GONE
     * and INVISIBLE both read as no tip.
     */
    private boolean dot(int navItem) {
        NavigationView nav = driver.top().findViewById(R.id.nav_view);
        return nav.getMenu().findItem(navItem).getActionView().findViewById(R.id.msg).getVisibility() == View.VISIBLE;
    }

    /** Whether the drawer opens within 3 s; drawing the window lets its slide run as a screen would. */
    private boolean drawerOpens() {
        View decor = driver.top().getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The wait sits in the loop's update, so each failed check is followed by 100 ms. Thirty
        // rounds give the 3 s limit, and the method returns at the first check that finds the
        // start drawer open.
        for (int i = 0; i < 30; i++, driver.steps("wait:100")) {
            decor.draw(screen);
            if (((DrawerLayout) driver.top().findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START)) return true;
        }
        return false;
    }

    /**
     * Shorthand for the swipe_target list that the list screens here share.
     */
    private String rowTexts(int id) {
        return rowTexts("swipe_target", id);
    }

    /** The main screen, once the drawer's tips have come (one answer sets both the articles' and the problems'). */
    private void openMainWithTips(int item) {
        openMain();
        // Only the given item's tip is awaited. The other tip from the same answer can then be
        // checked at once.
        await("the drawer's tip", () -> dot(item));
    }

    /** Opens the articles and goes back once they have come (and are counted as seen). */
    private void seeArticles() {
        driver.steps("menu:nav_share");
        // Going back only after the titles show matters, because the articles count as seen once
        // they have loaded.
        await("the articles", () -> rowTexts(R.id.tvTitle).length() > 0);
        driver.steps("back");
    }

    /** Adds a scene named name from the front screen's add button, back on that screen once it is saved. */
    private void addScene(String name) {
        // Remembers the current screen class so the wait lasts until the editor has closed and
        // that same screen shows the new row. This lets it work from both the main screen and the
        // temp station.
        Class<? extends Activity> screen = driver.top().getClass();
        // The scene is saved without choosing a classify.
        driver.steps("click:fabAddScene;type:etName=" + name + ";dialog:保存");
        await("the new scene " + name, () -> screen.isInstance(driver.top()) && row("swipe_target", name) != null);
    }

    @Test
    public void j7_newArticlesAndProblemsShowDrawerTipsAndOpenTheDrawer() {
        openMainWithTips(R.id.nav_share);
        assertTrue(dot(R.id.nav_question));
        // The same answer that sets the tips also opens the drawer by itself.
        assertTrue(drawerOpens());

        // seeing the articles takes their tip away, the problems' stays
        seeArticles();
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(dot(R.id.nav_share));
        assertTrue(dot(R.id.nav_question));
    }

    @Test
    public void j7_classifyAndRecyclerTipsFollowTheUsersScenes() throws Exception {
        signIn();
        openMain();
        // Waits for the current home before adding, so the new scene has somewhere to go.
        await("the home", () -> SceneTreeHelper.getInstance().getCurrentHome() != null);
        // A fresh account shows no classify tip.
        assertFalse(dot(R.id.nav_classify));

        // a scene saved without a classify gets the classify tip
        addScene("床头柜");
        await("the classify tip", () -> dot(R.id.nav_classify));
        assertFalse(dot(R.id.nav_recycler));

        // moved to the recycle bin, it gives the recycler tip and drops the classify one
        openSceneMenu("床头柜", "action_edit", SceneAddActivity.class);
        driver.steps("click:btRecycler;dialog:确定");
        awaitTop(MainActivity.class);
        await("the recycler tip", () -> dot(R.id.nav_recycler));
        await("the classify tip gone", () -> !dot(R.id.nav_classify));
    }

    @Test
    public void j7_tempStationTipGoesWithTheBoxHoldingTheNewScene() throws Exception {
        signIn();
        openMain();
        await("the home", () -> SceneTreeHelper.getInstance().getCurrentHome() != null);
        addScene("围巾C");
        driver.steps("menu:nav_temp");
        awaitTop(TempStationActivity.class);
        addScene("纸箱A");
        addScene("纸箱B");
        driver.steps("back");
        // Boxes added inside the temp station itself leave no temp station tip.
        assertFalse(dot(R.id.nav_temp));

        // moved into box A of the temp station, scarf C is new there
        openSceneMenu("围巾C", "action_edit", SceneAddActivity.class);
        driver.steps("click:btMove");
        await("the tree", () -> row("recyclerView", "暂存区") != null);
        // Opens the 暂存区 row of the move tree (row 2), picks box A inside it and confirms.
        driver.steps("item:recyclerView=2;dialog:纸箱A;dialog:确定");
        awaitTop(MainActivity.class);
        await("the temp station's tip", () -> dot(R.id.nav_temp));
        driver.steps("menu:nav_temp");
        await("the boxes", () -> rowTexts(R.id.tvTitle).equals("纸箱A|纸箱B"));
        // Exactly one 新 mark shows in the box list.
        assertEquals("新", rowTexts(R.id.redTips));

        // box A goes to the recycle bin from the temp station, and the scarf's tip with it
        openSceneMenu("纸箱A", "action_edit", SceneAddActivity.class);
        driver.steps("click:btRecycler;dialog:确定");
        await("box B alone", () -> driver.top() instanceof TempStationActivity && rowTexts(R.id.tvTitle).equals("纸箱B"));
        driver.steps("back");
        // Box A goes to the bin with the scarf inside, so nothing new is left in the temp station.
        await("the temp station's tip gone", () -> !dot(R.id.nav_temp));
    }

    @Test
    public void j36_articlesListWithFeedAdOpenInTheBrowser() {
        TasksUtils.saveDataToSp("ShowAdUpdateAppStore", true);   // as the SplashAdActivity start does
        openMain();
        driver.steps("menu:nav_share");
        await("the articles", () -> driver.top() instanceof ArticleListActivity && rowTexts(R.id.tvTitle).length() > 0);
        assertEquals("小户型衣柜的分区收纳法|厨房台面清爽的五个习惯|证件票据这样放，用时一找就到|用场景树管理全家物品",
                rowTexts(R.id.tvTitle));
        // The feed ad is placed into ad_container asynchronously, so the test waits for a child
        // before reading it.
        await("the feed ad above the articles", () -> driver.view("ad_container") != null
                && ((ViewGroup) driver.view("ad_container")).getChildCount() > 0);
        ViewGroup ad = (ViewGroup) driver.view("ad_container");
        // Goes two levels into the ad view for its first text and checks that it names the
        // csj-feed-1 slot.
        assertTrue(((TextView) ((ViewGroup) ad.getChildAt(0)).getChildAt(0)).getText().toString().contains("csj-feed-1"));

        // Position 1 opens the first listed article, 小户型衣柜的分区收纳法 (id 4, per its url), because the
        // ad takes the row above it.
        driver.steps("item:swipe_target=1");
        Activity browser = driver.top();
        assertTrue(browser instanceof BrowserActivity);
        assertEquals("http://app.example/article/4.html", browser.getIntent().getStringExtra("Url"));
        // The share action is found by the icon's resource id used as a view id, and it is
        // expected to exist for an opened article.
        assertNotNull("articles can be shared", browser.findViewById(R.mipmap.icon_share));
    }

    @Test
    public void j36_articlesThatFailedToLoadMoreComeOnTheNextTry() {
        JsonArray articles = new JsonArray();
        // Builds 52 articles with ids 101 to 152. A first page of 50 leaves 2 for the second page.
        for (int i = 1; i <= 52; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", 100 + i);
            a.addProperty("title", "文章" + i);
            a.addProperty("cover", "");
            a.addProperty("url", "http://app.example/article/" + (100 + i) + ".html");
            a.addProperty("publishTime", "2024-05-01 10:00:00");
            articles.add(a);
        }
        server.setData("articles", articles.toString());
        driver.start(ArticleListActivity.class);
        RecyclerView list = (RecyclerView) driver.view("swipe_target");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await("the first page", () -> adapter.getData().size() == 50);

        // An object is served where a list is expected. The next page's request then fails with a
        // 服务器错误 toast.
        server.setData("articles", "{}");   // the server fails for a while
        // Scrolling to the last row triggers loading more.
        list.scrollToPosition(adapter.getItemCount() - 1);
        await("the failure", () -> lastToast().startsWith("服务器错误"));
        server.setData("articles", articles.toString());
        // No further scroll follows the restored data. The count reaching exactly 52 shows the
        // failed page was loaded again rather than lost.
        await("the second page", () -> adapter.getData().size() == 52);
    }

    @Test
    public void j7_newlyPublishedArticleIsMarkedUntilRead() {
        openMainWithTips(R.id.nav_share);
        seeArticles();
        // Article 9 is published after the article already seen, so it alone should carry the 新
        // mark.
        server.setData("articles", "[{\"id\":9,\"title\":\"阳台的工具角\",\"cover\":\"\",\"url\":\"http://app.example/article/9.html\","
                + "\"publishTime\":\"2024-07-01 09:00:00\"},{\"id\":4,\"title\":\"小户型衣柜的分区收纳法\",\"cover\":\"\","
                + "\"url\":\"http://app.example/article/4.html\",\"publishTime\":\"2024-06-18 10:00:00\"}]");
        // Closing every screen and reopening the main one fetches the tips afresh from the new
        // data.
        driver.finishAll();
        openMainWithTips(R.id.nav_share);

        driver.steps("menu:nav_share");
        await("the new article", () -> rowTexts(R.id.tvTitle).contains("阳台"));
        assertEquals("新", rowTexts(R.id.redTips));
        // Opening the new article marks it read. The two backs leave the browser and then the
        // list, returning to the main screen.
        driver.steps("item:swipe_target=0;back;back");
        assertFalse(dot(R.id.nav_share));
    }

    @Test
    public void j37_browserShowsThePageAndItsTitle() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("Title", "用户隐私与服务协议").putExtra("Url", "http://app.appvendor.example/service");
        driver.start(page);
        // The WebView sits two levels down inside llWebView.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) driver.view("llWebView")).getChildAt(0)).getChildAt(0);
        assertEquals("http://app.appvendor.example/service", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户隐私与服务协议", ((QMUITopBar) driver.view("topBar")).getTitle().toString());
        // Started without the Share extra, the browser adds no share action.
        assertTrue("no share without an article", driver.top().findViewById(R.mipmap.icon_share) == null);

        driver.steps("back");
        // The browser was the only screen, so going back leaves none on top.
        assertTrue(driver.top() == null);
    }

    @Test
    public void j38_shareFromTheBrowser() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("Title", "厨房台面清爽的五个习惯")
                .putExtra("Cover", "http://res.example/article/green.png").putExtra("Url", "http://app.example/article/3.html").putExtra("Share", true);
        Activity browser = driver.start(page);

        browser.findViewById(R.mipmap.icon_share).performClick();
        driver.steps("click:btWechat");
        // No messaging client is installed in the test environment, so this share button only
        // shows a toast.
        awaitToast("您还未安装微信客户端");

        browser.findViewById(R.mipmap.icon_share).performClick();
        driver.steps("click:btCopy");
        ClipboardManager clip = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the article's url, not its title, on the clipboard.
        assertEquals("http://app.example/article/3.html", clip.getPrimaryClip().getItemAt(0).getText().toString());

        browser.findViewById(R.mipmap.icon_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btMore).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // btMore starts a chooser. The wrapped intent's text is the app's name in brackets, the
        // title, two spaces and the url.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("【简趣收纳】厨房台面清爽的五个习惯  http://app.example/article/3.html", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share dialog closes once the chooser is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j39_faqListMarksANewProblemUntilRead() {
        openMainWithTips(R.id.nav_question);
        driver.steps("menu:nav_question");
        await("the problems", () -> driver.top() instanceof ProblemActivity && rowTexts(R.id.tvAsk).length() > 0);
        assertEquals("什么是场景？|如何把场景移到别处？|删除的场景还能找回吗？|提醒是如何工作的？", rowTexts(R.id.tvAsk));
        // Even with the drawer tip showing, no problem carries a 新 mark on the first visit.
        assertEquals("", rowTexts(R.id.redTips));
        driver.steps("back");
        assertFalse(dot(R.id.nav_question));

        // Problem 1 is kept and problem 5, published later, is new.
        server.setData("problems", "[{\"id\":1,\"ask\":\"什么是场景？\",\"answer\":\"存放物品的地方。\",\"publishTime\":\"2024-03-01 08:00:00\"},"
                + "{\"id\":5,\"ask\":\"可以多人共用吗？\",\"answer\":\"暂不支持。\",\"publishTime\":\"2024-08-01 08:00:00\"}]");
        driver.finishAll();
        openMainWithTips(R.id.nav_question);
        driver.steps("menu:nav_question");
        await("the new problem", () -> rowTexts(R.id.tvAsk).contains("多人"));
        assertEquals("新", rowTexts(R.id.redTips));
        driver.steps("item:swipe_target=1");
        // Tapping the new problem (row 1) clears its mark at once.
        assertEquals("", rowTexts(R.id.redTips));
        driver.steps("back");
        assertFalse(dot(R.id.nav_question));
    }

    @Test
    public void j41_feedbackIsSentWithTheUsersMobile() throws Exception {
        // signIn returns the signed-in mobile, which the stored feedback must carry.
        String mobile = signIn();
        driver.start(FeedbackActivity.class);
        driver.steps("click:btSave");
        // Empty feedback is refused before any confirm dialog appears.
        assertTrue(driver.toasts().contains("请输入反馈内容"));

        driver.steps("type:etAsk=希望可以批量导入物品;click:btSave;dialog:确定");
        await("the feedback screen closed", () -> driver.top() == null);
        awaitToast("您的反馈我们已收到，我们会尽快处理，谢谢！");
        // Reads the server's stored feedback list by reflection, through its app field and then
        // that object's feedback field.
        List<?> stored = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "app"), "feedback");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString().contains("\"mobile\":\"" + mobile + "\""));
        assertTrue(stored.get(0).toString().contains("希望可以批量导入物品"));
    }

    @Test
    public void j41_feedbackAsksALoggedOutUserToLogIn() {
        // Started with no one signed in, so the feedback button leads to the login screen.
        driver.start(com.bratelio.user.ui.activity.SettingActivity.class);
        driver.steps("click:btFeedback");
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void j43_rewardCodesAreSavedAsImages() {
        driver.start(RewardActivity.class);
        // A one-element array lets the anonymous drawable set a flag the test can read afterwards.
        boolean[] offMain = {false};
        for (String panel : new String[]{"llWechat", "llAlipay"}) {
            // A drawable in each panel's overlay draws whenever the panel does, recording whether
            // any drawing happened off the main looper.
            driver.view(panel).getOverlay().add(new ColorDrawable() {
                @Override
                public void draw(Canvas canvas) {
                    offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
                }
            });
        }
        driver.steps("click:btSave");
        // Two toasts are expected, one for each saved image.
        await("both saved", () -> driver.toasts().size() >= 2);
        assertEquals("[保存成功, 保存成功]", driver.toasts().toString());
        assertFalse("panels drawn off the main thread", offMain[0]);
        // Each panel is saved as a non-empty jpg in a Bratelio folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Bratelio");
        assertTrue(new File(dir, "简趣微信赞赏码.jpg").length() > 0);
        assertTrue(new File(dir, "简趣支付宝赞赏码.jpg").length() > 0);
    }
}

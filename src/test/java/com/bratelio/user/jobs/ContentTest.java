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
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.AppTest;
import com.bratelio.user.R;
import com.bratelio.user.ui.activity.ArticleListActivity;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.activity.FeedbackActivity;
import com.bratelio.user.ui.activity.LoginActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.ProblemActivity;
import com.bratelio.user.ui.activity.RewardActivity;
import com.bratelio.user.utils.TasksUtils;
import com.google.android.material.navigation.NavigationView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Around the app: drawer red tips (J7), articles (J36), browser (J37), sharing (J38), FAQ (J39), feedback (J41), reward codes (J43). */
public class ContentTest extends AppTest {

    private boolean dot(int navItem) {
        NavigationView nav = driver.top().findViewById(R.id.nav_view);
        return nav.getMenu().findItem(navItem).getActionView().findViewById(R.id.msg).getVisibility() == View.VISIBLE;
    }

    /** Whether the drawer opens within 3 s; drawing the window lets its slide run as a screen would. */
    private boolean drawerOpens() {
        View decor = driver.top().getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++, driver.steps("wait:100")) {
            decor.draw(screen);
            if (((DrawerLayout) driver.top().findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START)) return true;
        }
        return false;
    }

    /** Texts of that view id in the rows of the front RecyclerView swipe_target, in order. */
    private String rowTexts(int id) {
        return rows("swipe_target", id);
    }

    private String rows(String list, int id) {
        StringBuilder out = new StringBuilder();
        RecyclerView rv = (RecyclerView) driver.view(list);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) out.append(out.length() > 0 ? "|" : "").append(t.getText());
        }
        return out.toString();
    }

    private void openMain() {
        driver.start(MainActivity.class);
        driver.waitUntil(() -> dot(R.id.nav_share), 5000);
    }

    @Test
    public void j7_newArticlesAndProblemsShowDrawerTipsAndOpenTheDrawer() {
        openMain();
        assertTrue(dot(R.id.nav_share));
        assertTrue(dot(R.id.nav_question));
        assertTrue(drawerOpens());

        // seeing the articles takes their tip away, the problems' stays
        driver.steps("menu:nav_share;wait:1500;back");
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(dot(R.id.nav_share));
        assertTrue(dot(R.id.nav_question));
    }

    @Test
    public void j7_classifyAndRecyclerTipsFollowTheUsersScenes() throws Exception {
        signIn();
        driver.start(MainActivity.class);
        driver.waitUntil(() -> driver.view("fabAddScene") != null, 5000);
        assertFalse(dot(R.id.nav_classify));

        // a scene saved without a classify gets the classify tip
        driver.steps("click:fabAddScene;type:etName=床头柜;dialog:保存");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 5000);
        assertTrue(dot(R.id.nav_classify));
        assertFalse(dot(R.id.nav_recycler));

        // moved to the recycle bin, it gives the recycler tip and drops the classify one
        driver.waitUntil(() -> rowTexts(R.id.tvTitle).contains("床头柜"), 5000);
        driver.steps("item:swipe_target=0;wait:1000;menu:action_edit;wait:500;click:btRecycler;dialog:确定");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 5000);
        assertTrue(dot(R.id.nav_recycler));
        assertFalse(dot(R.id.nav_classify));
    }

    @Test
    public void j7_tempStationTipGoesWithTheBoxHoldingTheNewScene() throws Exception {
        signIn();
        driver.start(MainActivity.class);
        driver.waitUntil(() -> driver.view("fabAddScene") != null, 5000);
        driver.steps("click:fabAddScene;type:etName=围巾C;dialog:保存;wait:1000");
        driver.steps("menu:nav_temp;wait:500;click:fabAddScene;type:etName=纸箱A;dialog:保存;wait:1000");
        driver.steps("click:fabAddScene;type:etName=纸箱B;dialog:保存;wait:1000;back");
        assertFalse(dot(R.id.nav_temp));

        // moved into box A of the temp station, scarf C is new there
        driver.steps("item:swipe_target=0;wait:500;menu:action_edit;wait:500;click:btMove;wait:1000");
        driver.steps("item:recyclerView=2;dialog:纸箱A;dialog:确定;wait:2000");
        assertTrue(dot(R.id.nav_temp));
        driver.steps("menu:nav_temp;wait:500");
        assertEquals("纸箱A|纸箱B", rowTexts(R.id.tvTitle));
        assertEquals("新", rowTexts(R.id.redTips));

        // box A goes to the recycle bin from the temp station, and the scarf's tip with it
        driver.steps("item:swipe_target=0;wait:500;menu:action_edit;wait:500;click:btRecycler;dialog:确定;wait:1500");
        assertEquals("纸箱B", rowTexts(R.id.tvTitle));
        driver.steps("back");
        assertFalse(dot(R.id.nav_temp));
    }

    @Test
    public void j36_articlesListWithFeedAdOpenInTheBrowser() {
        TasksUtils.saveDataToSp("ShowAdUpdateAppStore", true);   // as the SplashAdActivity start does
        openMain();
        driver.steps("menu:nav_share");
        driver.waitUntil(() -> driver.top() instanceof ArticleListActivity && rowTexts(R.id.tvTitle).length() > 0, 5000);
        assertEquals("小户型衣柜的分区收纳法|厨房台面清爽的五个习惯|证件票据这样放，用时一找就到|用场景树管理全家物品",
                rowTexts(R.id.tvTitle));
        ViewGroup ad = (ViewGroup) driver.view("ad_container");
        assertNotNull("the feed ad shows above the articles", ad);
        assertTrue(((TextView) ((ViewGroup) ad.getChildAt(0)).getChildAt(0)).getText().toString().contains("csj-feed-1"));

        driver.steps("item:swipe_target=1");
        Activity browser = driver.top();
        assertTrue(browser instanceof BrowserActivity);
        assertEquals("http://app.example/article/4.html", browser.getIntent().getStringExtra("Url"));
        assertNotNull("articles can be shared", browser.findViewById(R.mipmap.icon_share));
    }

    @Test
    public void j7_newlyPublishedArticleIsMarkedUntilRead() {
        openMain();
        driver.steps("menu:nav_share;wait:1500;back");
        server.setData("articles", "[{\"id\":9,\"title\":\"阳台的工具角\",\"cover\":\"\",\"url\":\"http://app.example/article/9.html\","
                + "\"publishTime\":\"2024-07-01 09:00:00\"},{\"id\":4,\"title\":\"小户型衣柜的分区收纳法\",\"cover\":\"\","
                + "\"url\":\"http://app.example/article/4.html\",\"publishTime\":\"2024-06-18 10:00:00\"}]");
        driver.finishAll();
        openMain();
        assertTrue(dot(R.id.nav_share));

        driver.steps("menu:nav_share");
        driver.waitUntil(() -> rowTexts(R.id.tvTitle).contains("阳台"), 5000);
        assertEquals("新", rowTexts(R.id.redTips));
        driver.steps("item:swipe_target=0;back;back");
        assertFalse(dot(R.id.nav_share));
    }

    @Test
    public void j37_browserShowsThePageAndItsTitle() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("Title", "用户隐私与服务协议").putExtra("Url", "http://app.appvendor.example/service");
        driver.start(page);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) driver.view("llWebView")).getChildAt(0)).getChildAt(0);
        assertEquals("http://app.appvendor.example/service", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户隐私与服务协议", ((QMUITopBar) driver.view("topBar")).getTitle().toString());
        assertTrue("no share without an article", driver.top().findViewById(R.mipmap.icon_share) == null);

        driver.steps("back");
        assertTrue(driver.top() == null);
    }

    @Test
    public void j38_shareFromTheBrowser() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("Title", "厨房台面清爽的五个习惯")
                .putExtra("Cover", "http://res.example/article/green.png").putExtra("Url", "http://app.example/article/3.html").putExtra("Share", true);
        Activity browser = driver.start(page);

        browser.findViewById(R.mipmap.icon_share).performClick();
        driver.steps("click:btWechat");
        driver.waitUntil(() -> driver.toasts().contains("您还未安装微信客户端"), 5000);
        assertTrue(driver.toasts().contains("您还未安装微信客户端"));

        browser.findViewById(R.mipmap.icon_share).performClick();
        driver.steps("click:btCopy");
        ClipboardManager clip = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/article/3.html", clip.getPrimaryClip().getItemAt(0).getText().toString());

        browser.findViewById(R.mipmap.icon_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btMore).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("【简趣收纳】厨房台面清爽的五个习惯  http://app.example/article/3.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j39_faqListMarksANewProblemUntilRead() {
        openMain();
        driver.steps("menu:nav_question");
        driver.waitUntil(() -> driver.top() instanceof ProblemActivity && rowTexts(R.id.tvAsk).length() > 0, 5000);
        assertEquals("什么是场景？|如何把场景移到别处？|删除的场景还能找回吗？|提醒是如何工作的？", rowTexts(R.id.tvAsk));
        assertEquals("", rowTexts(R.id.redTips));
        driver.steps("back");
        assertFalse(dot(R.id.nav_question));

        server.setData("problems", "[{\"id\":1,\"ask\":\"什么是场景？\",\"answer\":\"存放物品的地方。\",\"publishTime\":\"2024-03-01 08:00:00\"},"
                + "{\"id\":5,\"ask\":\"可以多人共用吗？\",\"answer\":\"暂不支持。\",\"publishTime\":\"2024-08-01 08:00:00\"}]");
        driver.finishAll();
        openMain();
        assertTrue(dot(R.id.nav_question));
        driver.steps("menu:nav_question");
        driver.waitUntil(() -> rowTexts(R.id.tvAsk).contains("多人"), 5000);
        assertEquals("新", rowTexts(R.id.redTips));
        driver.steps("item:swipe_target=1");
        assertEquals("", rowTexts(R.id.redTips));
        driver.steps("back");
        assertFalse(dot(R.id.nav_question));
    }

    @Test
    public void j41_feedbackIsSentWithTheUsersMobile() throws Exception {
        String mobile = signIn();
        driver.start(FeedbackActivity.class);
        driver.steps("click:btSave");
        assertTrue(driver.toasts().contains("请输入反馈内容"));

        driver.steps("type:etAsk=希望可以批量导入物品;click:btSave;dialog:确定");
        driver.waitUntil(() -> driver.top() == null, 5000);
        assertTrue(driver.toasts().contains("您的反馈我们已收到，我们会尽快处理，谢谢！"));
        List<?> stored = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "app"), "feedback");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString().contains("\"mobile\":\"" + mobile + "\""));
        assertTrue(stored.get(0).toString().contains("希望可以批量导入物品"));
    }

    @Test
    public void j41_feedbackAsksALoggedOutUserToLogIn() {
        driver.start(com.bratelio.user.ui.activity.SettingActivity.class);
        driver.steps("click:btFeedback");
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void j43_rewardCodesAreSavedAsImages() {
        driver.start(RewardActivity.class);
        driver.steps("click:btSave");
        driver.waitUntil(() -> driver.toasts().size() >= 2, 5000);
        assertEquals("[保存成功, 保存成功]", driver.toasts().toString());
        File dir = new File(Environment.getExternalStorageDirectory(), "Bratelio");
        assertTrue(new File(dir, "简趣微信赞赏码.jpg").length() > 0);
        assertTrue(new File(dir, "简趣支付宝赞赏码.jpg").length() > 0);
    }
}

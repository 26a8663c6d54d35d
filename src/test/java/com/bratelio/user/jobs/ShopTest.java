/*
 * Robolectric tests for the shop screens, driven through the shared driver and the stub server.
 * The Taobao store opens in the in-app browser, or, when a package with the Taobao name is
 * registered with the shadow package manager, as a VIEW intent aimed at that app. The JD tests
 * sign in and open the goods screen through openJingDong, then change the server's "jd_goods" data
 * or tap the sort bar and wait for the list to reload. Browser launches are checked through the
 * "Title" and "Url" extras of the started intent.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.AppTest;
import com.bratelio.user.R;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.net.JDApi;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.activity.JingDongActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;

import server.StubServer;

/** J44: the Taobao store (app or browser) and the JD goods list with its sort bar and buy links. */
public class ShopTest extends AppTest {

    /** The texts of that view in the goods rows of the tab shown. */
    private String goods(int id) {
        // Delegates to the base class's pageRows. The expected values join the rows' texts with
        // "|" in screen order, and an empty string means no rows.
        return pageRows(id);
    }

    /**
     * Resolves a color resource against the application context to an ARGB int, so it can be
     * compared with TextView.getCurrentTextColor, which returns a resolved color and not a
     * resource id.
     */
    private int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Polls until the rows for that view id read exactly the expected text. The message carries
     * the current texts, so a timeout shows what the list held instead.
     */
    private void awaitGoods(int id, String expected) {
        await("goods " + expected + " (now " + goods(id) + ")", () -> goods(id).equals(expected));
    }

    /**
     * Signs in, opens the main screen and picks the drawer item. It waits until the JD screen is
     * on top and at least one title row is shown, so callers can read the first page at once.
     * Server data set before this call is what that first page shows.
     */
    private void openJingDong() throws Exception {
        signIn();
        openMain();
        driver.steps("menu:nav_jingdong");
        await("the goods", () -> driver.top() instanceof JingDongActivity && goods(R.id.tvTitle).length() > 0);
    }

    /**
     * No package with the Taobao name is registered here, so the store menu item falls back to the
     * browser with the store's HTTP URL.
     */
    @Test
    public void j44_taobaoStoreOpensInTheBrowserWithoutTheApp() {
        openMain();
        driver.steps("menu:nav_store");
        awaitTop(BrowserActivity.class);
        Activity page = driver.top();
        assertEquals("简趣收纳精致生活", page.getIntent().getStringExtra("Title"));
        assertEquals(UIHelper.TAOBAO_STORE_HTTP_URL, page.getIntent().getStringExtra("Url"));
    }

    /**
     * Registering a PackageInfo under the Taobao package name is enough for openTaobaoStore to
     * pick the app. The intent is read back from the shadow application rather than launched, so
     * the test only checks its action, data and target class.
     */
    @Test
    public void j44_taobaoStoreOpensInTheTaobaoApp() {
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = UIHelper.TAOBAO_APP_PACKAGE_NAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        Activity main = driver.start(MainActivity.class);
        UIHelper.openTaobaoStore(main, "简趣收纳精致生活");
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(UIHelper.TAOBAO_STORE_URL, shop.getDataString());
        assertEquals("com.taobao.android.shop.activity.ShopHomePageActivity", shop.getComponent().getClassName());
    }

    /**
     * Only the first item starts with a coupon (领券购买), which ties the buy-link check below to it.
     * The first price tap lists ¥69.9 first and the second reverses the order to ¥9.9 first, so
     * price sorting toggles between the two directions.
     */
    @Test
    public void j44_jdGoodsSortAndBuyWithTheCoupon() throws Exception {
        openJingDong();
        assertEquals("透明塑料收纳箱 大号 3只装|抽屉式分格收纳盒 6格|衣柜挂衣架 防滑 20只|收纳标签贴纸 可手写 300枚", goods(R.id.tvTitle));
        assertEquals("¥69.9|¥29.9|¥19.9|¥9.9", goods(R.id.tvPrice));
        assertEquals("领券购买|立即购买|立即购买|立即购买", goods(R.id.btGoBuy));

        driver.steps("click:tvSales");
        awaitGoods(R.id.tvTitle, "收纳标签贴纸 可手写 300枚|衣柜挂衣架 防滑 20只|抽屉式分格收纳盒 6格|透明塑料收纳箱 大号 3只装");
        driver.steps("click:btPrice");
        awaitGoods(R.id.tvPrice, "¥69.9|¥29.9|¥19.9|¥9.9");
        driver.steps("click:btPrice");
        awaitGoods(R.id.tvPrice, "¥9.9|¥19.9|¥29.9|¥69.9");
        driver.steps("click:tvComment");
        awaitGoods(R.id.tvTitle, "衣柜挂衣架 防滑 20只|透明塑料收纳箱 大号 3只装|收纳标签贴纸 可手写 300枚|抽屉式分格收纳盒 6格");

        // the JD app is not installed: the coupon's promotion link opens in the browser
        ((RecyclerView) driver.view("swipe_target")).getChildAt(1).findViewById(R.id.btGoBuy).performClick();
        // After the comment sort, child 1 of the list holds 透明塑料收纳箱 大号 3只装, the one item with a
        // coupon. Without the JD app its promotion link opens in the browser under the title
        // 京东折扣享.
        awaitTop(BrowserActivity.class);
        assertEquals("京东折扣享", driver.top().getIntent().getStringExtra("Title"));
        // The item path and the coupon URL travel as percent-encoded query parameters, with "/"
        // written as %2F and ":" as %3A.
        assertEquals("https://union-click.jd.example/jdc?d=item.jd.com%2F100001.html&coupon=https%3A%2F%2Fcoupon.jd.example%2Fc%2F100001",
                driver.top().getIntent().getStringExtra("Url"));
    }

    /**
     * The goods data is emptied only after the first page is shown, so it is the sort request that
     * gets the empty array. The list is then replaced by the error view with its message, and no
     * rows remain.
     */
    @Test
    public void j44_aSortWithNoGoodsEmptiesTheList() throws Exception {
        openJingDong();
        server.setData("jd_goods", "[]");
        driver.steps("click:tvSales");
        await("the empty list", () -> page().findViewById(R.id.tvErrorMsg) != null);
        assertEquals("暂无优惠商品", ((TextView) page().findViewById(R.id.tvErrorMsg)).getText().toString());
        assertEquals("", goods(R.id.tvTitle));
    }

    @Test
    public void j44_goodsThatFailedToLoadMoreComeOnTheNextTry() throws Exception {
        // Twelve goods differ only by name and materialUrl. The first page holds ten of them, so
        // the last two can only arrive through a load-more request.
        JsonArray twelve = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            twelve.add(JsonParser.parseString("{\"eliteIds\":[22],\"skuName\":\"收纳箱" + i + "\",\"materialUrl\":\"item.jd.com/2000" + i
                    + ".html\",\"priceInfo\":{\"price\":9.9,\"lowestCouponPrice\":9.9},\"imageInfo\":{}}"));
        }
        server.setData("jd_goods", twelve.toString());
        openJingDong();
        RecyclerView list = page().findViewById(R.id.swipe_target);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await("the first page", () -> adapter.getData().size() == 10);

        // The port is kept so the restarted stub server listens where the app already sends its
        // requests.
        int port = server.port();
        server.stop();   // the network is gone for a while
        // Scrolling to the last row asks for the next page. With the server stopped, that request
        // fails with a toast starting 获取商品失败.
        list.scrollToPosition(adapter.getItemCount() - 1);
        await("the failure", () -> lastToast().startsWith("获取商品失败"));
        // a retry already on its way fails too (the next waits for the main looper), so the goods
        // are set before any request reaches the server again
        ReflectionHelpers.<ExecutorService>getStaticField(JDApi.class, "EXECUTOR").submit(() -> { }).get();
        // The data is set on the new server instance before waiting. The retry then brings the two
        // missing goods, making 10 + 2 = 12 rows.
        server = StubServer.start(port);
        server.setData("jd_goods", twelve.toString());
        await("the second page", () -> adapter.getData().size() == 12);
    }

    @Test
    public void j44_priceAfterSalesIsTheOnlySortMarked() throws Exception {
        openJingDong();
        // The page root is read once, so both taps and both color checks use the same sort-bar
        // views.
        View bar = page();
        bar.findViewById(R.id.tvSales).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // taps on the bar count once a frame
        bar.findViewById(R.id.btPrice).performClick();
        // After sales and then price are tapped, sales must fall back to gray while price alone
        // shows the marked color.
        assertEquals(color(R.color.gray), ((TextView) bar.findViewById(R.id.tvSales)).getCurrentTextColor());
        assertEquals(color(R.color.color_C50E0E), ((TextView) bar.findViewById(R.id.tvPrice)).getCurrentTextColor());
    }

    /**
     * A row is tapped while the sales sort is still loading. After coming back from the browser,
     * loading() must report no wait tip left over from either request.
     */
    @Test
    public void j44_goodsTappedWhileASortLoadsLeavesNoWaitTip() throws Exception {
        openJingDong();
        page().findViewById(R.id.tvSales).performClick();
        ((RecyclerView) page().findViewById(R.id.swipe_target)).getChildAt(1).performClick();   // before the sorted list has come
        awaitTop(BrowserActivity.class);
        driver.steps("back");
        await("no wait tip left", () -> !loading());
    }

    @Test
    public void j44_buyLinkOpensInTheJdApp() throws Exception {
        // The JD app is simulated by an activity with a MAIN/LAUNCHER intent filter in the shadow
        // package manager, which is what lets the buy link go to that package instead of the
        // browser.
        ComponentName jd = new ComponentName("com.jingdong.app.mall", "com.jingdong.app.mall.MainFrameActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(jd);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(jd, launcher);
        openJingDong();
        driver.steps("click:btGoBuy");
        await("the JD app", () -> driver.startedActivities().toString().contains("pkg=com.jingdong.app.mall"));
        // The expected entry is the intent's text form, which shortens the link to its host
        // followed by /.... Flag 0x10000000 is FLAG_ACTIVITY_NEW_TASK, and the JD screen stays on
        // top because the app is only simulated.
        assertTrue(driver.startedActivities().contains("outside Intent { act=android.intent.action.VIEW dat=https://union-click.jd.example/... "
                + "flg=0x10000000 pkg=com.jingdong.app.mall }"));
        assertTrue(driver.top() instanceof JingDongActivity);
    }

    @Test
    public void j44_flashSalePage() throws Exception {
        // Choosing 秒杀 in the dialog swaps the list for the flash-sale goods: two rows, each with
        // 秒杀价 as its tip and a 秒杀 buy label.
        openJingDong();
        driver.steps("dialog:秒杀");
        await("the flash sale", () -> goods(R.id.tvTitle).contains("折叠收纳凳"));
        assertEquals("【秒杀】折叠收纳凳 可坐储物|【秒杀】桌面理线收纳盒", goods(R.id.tvTitle));
        assertEquals("秒杀价|秒杀价", goods(R.id.tvCouponTips));
        assertEquals("领券秒杀|立即秒杀", goods(R.id.btGoBuy));
    }

    @Test
    public void j44_goodsOutOfPromotionOpenTheirOwnPage() throws Exception {
        openJingDong();
        server.setData("jd_goods", "[]");
        // With the server's goods data emptied, tapping row 2 brings the toast 获取推广链接失败：商品不在推广中.
        // The browser then gets the item's own materialUrl, which has no scheme.
        driver.steps("item:swipe_target=2");
        awaitTop(BrowserActivity.class);
        assertTrue(driver.toasts().contains("获取推广链接失败：商品不在推广中"));
        assertEquals("item.jd.com/100004.html", driver.top().getIntent().getStringExtra("Url"));
    }
}

/*
 * Drives search, QR code scanning and display, the module tree and the temp station screens on top
 * of the test server. Each test seeds data first with signIn and scene, opens the home screen with
 * startHome, and only then navigates, so the screens load the seeded scenes. QR codes go both
 * ways: qrPicture encodes a scene's JSON into a PNG that scan hands to the capture screen as its
 * result, and decode reads the bitmap the QR screen shows back into text. Package manager shadows
 * install fake apps so the QR screen's buttons take their installed-app paths.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.R;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.activity.CaptureExtraActivity;
import com.bratelio.user.ui.activity.LoginActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.ModuleTreeActivity;
import com.bratelio.user.ui.activity.QrCodeActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.activity.SearchResultActivity;
import com.bratelio.user.ui.activity.TempStationActivity;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.TasksUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Search (J30), scanning (J31) and showing (J32) a scene's QR code, the module tree (J34) and the temp station (J35). */
public class SearchQrTest extends SceneJobs {

    private String toolbarTitle() {
        // The title is a CharSequence that may be null; String.valueOf turns null into "null"
        // instead of throwing.
        return String.valueOf(((Toolbar) driver.view("toolbar")).getTitle());
    }

    /** Searches for key from the search screen, as the keyboard's search key does. */
    private void search(String key) {
        // The ime step fires the keyboard action on the field, which starts the results screen.
        driver.steps("type:etSearch=" + key + ";ime:etSearch");
        awaitTop(SearchResultActivity.class);
    }

    @Test
    public void j30_searchFindsScenesByNameAndOpensThem() throws Exception {
        signIn();
        String home = homeId();
        scene(home, "药箱");
        scene(home, "工具箱");
        scene(home, "衣柜");
        startHome();
        driver.steps("menu:action_search");
        search("箱");

        // The rows load after the screen opens, so the test waits for non-empty titles.
        await("the results", () -> rowTexts("swipe_target", R.id.tvTitle).length() > 0);
        // rowTexts joins the row titles with "|"; 衣柜 lacks the key and is left out.
        assertEquals("药箱|工具箱", rowTexts("swipe_target", R.id.tvTitle));
        // Index 1 is the second row, so the detail screen must be 工具箱's.
        driver.steps("item:swipe_target=1");
        assertTrue(driver.top() instanceof SceneDetailActivity);
        assertEquals("工具箱", toolbarTitle());
    }

    @Test
    public void j30_searchHistoryIsKeptOnceTappedAndCleared() throws Exception {
        signIn();
        scene(homeId(), "药箱");
        startHome();
        driver.steps("menu:action_search");
        search("药");
        driver.steps("back");
        // Searching the same key twice checks that the history keeps a single entry.
        search("药");
        driver.steps("back");
        // The history is written asynchronously, so the preference is polled.
        await("the history saved", () -> TasksUtils.getDataFromSp("SharedKeySearchHistory") != null);
        // The search screen is reopened so that it reads the saved history.
        driver.steps("back;menu:action_search");

        assertEquals("药", driver.text("tvTag"));
        assertEquals(Collections.singletonList("药"), TasksUtils.getDataFromSp("SharedKeySearchHistory"));
        driver.steps("click:tvTag");
        // Tapping a history tag starts the results screen with the key in its SearchKey extra.
        assertEquals("药", driver.top().getIntent().getStringExtra("SearchKey"));
        // Clearing the history removes both its section and the saved preference.
        driver.steps("back;click:tvClear");
        assertNull(driver.view("rlSearchHistory"));
        assertNull(TasksUtils.getDataFromSp("SharedKeySearchHistory"));
    }

    @Test
    public void j30_aPageOfResultsThatFailedComesAgain() throws Exception {
        signIn();
        String home = homeId();
        // Twelve matches span two pages of ten.
        for (int i = 1; i <= 12; i++) scene(home, "箱" + i);
        startHome();
        driver.steps("menu:action_search");
        search("箱");
        RecyclerView list = (RecyclerView) driver.view("swipe_target");
        BaseQuickAdapter<?, ?> results = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waiting until no request is loading keeps the scroll from racing the first page's
        // request.
        await("the first page", () -> results.getData().size() == 10 && !loading());
        // Scrolling to position 10 asks for the next page while the server refuses the token.
        withTokenRefused(() -> list.scrollToPosition(10));   // the server refuses the next page
        // Reaching 12 items shows the failed page was requested again and loaded.
        await("the second page", () -> results.getData().size() == 12);
    }

    /** A PNG of a QR code holding text, as a photo of a printed label would be. */
    private File qrPicture(String text) throws Exception {
        // The UTF-8 hint keeps Chinese scene names in the JSON intact when encoded.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each set module becomes a black pixel and each unset one white, copied one pixel at a
        // time.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File f = File.createTempFile("label", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect and the code stays decodable.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void scan(File picture) {
        driver.steps("menu:nav_scan");
        awaitTop(CaptureExtraActivity.class);
        // The result step hands the file path back to the capture screen as the picked picture.
        driver.steps("result:" + picture.getAbsolutePath());
        // The capture screen closes once it has handled the code, so the test waits for that.
        await("the scanner closed", () -> !(driver.top() instanceof CaptureExtraActivity));
    }

    @Test
    public void j31_scanningASceneLabelOpensTheScene() throws Exception {
        signIn();
        String home = homeId(), box = scene(home, "药箱");
        startHome();
        // The label holds a Scene serialized by JsonUtils, the same form j32 decodes from the QR
        // screen.
        Scene s = new Scene();
        s.setSceneId(box);
        s.setName("药箱");
        s.setPath("/" + home);
        scan(qrPicture(JsonUtils.toJson(s)));

        assertTrue(driver.top() instanceof SceneDetailActivity);
        assertEquals("药箱", toolbarTitle());
    }

    @Test
    public void j31_aCodeThatIsNoSceneIsReported() throws Exception {
        signIn();
        startHome();
        // Text that is not a scene's JSON leaves the main screen on top and shows a toast.
        scan(qrPicture("hello"));

        assertTrue(driver.top() instanceof MainActivity);
        assertEquals("未找到该场景", lastToast());
    }

    /** Opens the scene 药箱 at home and its QR code screen. */
    private void openBoxQr() {
        openSceneMenu("药箱", "action_qrcode", QrCodeActivity.class);
    }

    private String decode(ImageView iv) throws Exception {
        // Assumes the QR view holds a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The ARGB pixels become luminance, are binarized, then decoded; decode throws if no code
        // is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void j32_sceneQrCodeShowsSavesAndLinksThePrinterApp() throws Exception {
        signIn();
        String box = scene(homeId(), "药箱");
        startHome();
        openBoxQr();

        assertTrue(driver.top() instanceof QrCodeActivity);
        // The shown code round-trips into a Scene, and the path is shown as names rather than ids.
        Scene coded = JsonUtils.fromJson(decode((ImageView) driver.view("ivQrcode")), Scene.class);
        assertEquals(box, coded.getSceneId());
        assertEquals("/我家/药箱", driver.text("tvPath"));

        boolean[] offMain = {false};
        // The overlay draws with llQrcode, so it records whether any drawing of that view happens
        // off the main looper while the image is saved.
        driver.view("llQrcode").getOverlay().add(new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        driver.steps("click:btSave");
        awaitToast("已保存到/sdcard/Bratelio目录");
        assertFalse("the code drawn off the main thread", offMain[0]);
        // The file name is the scene name, a plus sign and the scene id, with a .jpg extension.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Bratelio/药箱+" + box + ".jpg").isFile());

        // With no printer app installed the button offers the download.
        assertEquals("下载标签机", driver.text("btOpen"));
        driver.steps("click:btOpen");
        // The last started activity is the one the button opened; its text must contain the
        // download address.
        String opened = driver.startedActivities().get(driver.startedActivities().size() - 1);
        assertTrue(opened, opened.contains("http://hm.hprt.com"));

        // The ad image loads asynchronously.
        await("the ad", () -> ((ImageView) driver.view("ivAd")).getDrawable() != null);
        driver.steps("click:ivAd");
        assertTrue(driver.top() instanceof BrowserActivity);
        assertEquals("标签打印机 限时优惠", driver.top().getIntent().getStringExtra("Title"));
    }

    @Test
    public void j32_withThePrinterAppInstalledItOpensIt() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo printer = new PackageInfo();
        // The package gets a main activity with an ACTION_MAIN launcher filter, so a launch intent
        // for that package resolves to it.
        printer.packageName = QrCodeActivity.PRINT_APP_PACKAGE_NAME;
        shadowOf(pm).installPackage(printer);
        ComponentName main = new ComponentName(printer.packageName, printer.packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        signIn();
        scene(homeId(), "药箱");
        startHome();
        openBoxQr();

        // With the package installed, the button offers to open the printer app instead.
        assertEquals("打开标签机", driver.text("btOpen"));
        driver.view("btOpen").performClick();
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
    }

    @Test
    public void j32_adOpensTheTaobaoAppWithAViewIntent() throws Exception {
        // Installing this package turns the ad tap into a view intent aimed at that app rather
        // than the in-app browser.
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        signIn();
        scene(homeId(), "药箱");
        startHome();
        openBoxQr();
        await("the ad", () -> ((ImageView) driver.view("ivAd")).getDrawable() != null);

        driver.view("ivAd").performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.taobao.taobao", shop.getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
    }

    @Test
    public void j32_savingAsksForStorageFirst() throws Exception {
        signIn();
        String box = scene(homeId(), "药箱");
        startHome();
        // Storage is denied after sign-in but before the QR screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openBoxQr();
        Activity qr = driver.top();
        File saved = new File(Environment.getExternalStorageDirectory(), "Bratelio/药箱+" + box + ".jpg");

        driver.steps("click:btSave");
        // Tapping save only requests the permission, so nothing is written yet.
        await("the request", () -> shadowOf(qr).getLastRequestedPermission() != null);
        assertFalse(saved.exists());
        // Request code 2 is passed back by hand, as the shadow does not deliver a permission
        // result itself.
        qr.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("暂无权限", lastToast());

        // The grant is recorded before the result is replayed, so any permission check after the
        // result also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        qr.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitToast("已保存到/sdcard/Bratelio目录");
        assertTrue(saved.isFile());
    }

    @Test
    public void j34_moduleTreeShowsScenesAndGoods() throws Exception {
        signIn();
        String home = homeId();
        // Only 药箱 has goods, so only it appears under the goods tree.
        scene(home, "药箱", "hasGoods", "true");
        scene(home, "衣柜");
        startHome();
        drawer("nav_tree", ModuleTreeActivity.class);
        await("the trees", () -> row("recyclerView", "所有物品树") != null);
        // Both trees start collapsed to their two root rows.
        assertEquals("所有场景树|所有物品树", rowTexts("recyclerView", R.id.tv_name));

        // Row 1 expands the goods tree, and row 2, its new 我家 row, then shows 药箱.
        driver.steps("item:recyclerView=1;item:recyclerView=2");
        assertEquals("所有场景树|所有物品树|我家|药箱", rowTexts("recyclerView", R.id.tv_name));
        // Row 0 expands the scene tree, pushing the goods rows down; row 1 is then the scene
        // tree's 我家, which shows 药箱 and 衣柜, with 暂存区 beside 我家.
        driver.steps("item:recyclerView=0;item:recyclerView=1");
        assertEquals("所有场景树|我家|药箱|衣柜|暂存区|所有物品树|我家|药箱", rowTexts("recyclerView", R.id.tv_name));
    }

    @Test
    public void j35_tempStationListsItsScenesAndTakesNewOnes() throws Exception {
        signIn();
        // The temp station is a scene whose id the server returns, so scenes can be created under
        // it.
        String temp = api("GET", "user/scene/tempstation").getAsJsonObject().get("sceneId").getAsString();
        scene(temp, "旧衣");
        startHome();
        drawer("nav_temp", TempStationActivity.class);
        await("the temp station's scenes", () -> row("swipe_target", "旧衣") != null);

        driver.steps("click:fabAddScene");
        assertTrue(driver.top() instanceof SceneAddActivity);
        closeTips();
        // A scene added from the temp station is parented to it, not to the home.
        driver.steps("type:etName=纸箱;dialog:保存");
        await("the new scene", () -> driver.top() instanceof TempStationActivity && row("swipe_target", "纸箱") != null);
        assertEquals(temp, serverScene("纸箱").get("parentId").getAsString());

        driver.steps("item:swipe_target=0");
        assertTrue(driver.top() instanceof SceneDetailActivity);
    }

    @Test
    public void loggedOutTheSceneJobsAskForLogin() {
        // No signIn runs here, so the temp station item sends the user to login.
        driver.start(MainActivity.class);
        driver.steps("menu:nav_temp");
        awaitTop(LoginActivity.class);
    }
}

package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.AppTest;
import com.bratelio.user.R;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.ui.activity.BigImageActivity;
import com.bratelio.user.ui.activity.HomeAddActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.RecyclerActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneAnnexActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.activity.SceneSortActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Homes and scenes: home screen (J5), home switch (J6), add/edit a home, details (J14), big
 * images (J15), add/edit a scene (J16, J17), photo and linked annexes (J18, J19), recycle bin (J26,
 * J27), preset and custom sort (J28, J29); then the rules and error paths they rest on.
 */
public class HomeSceneTest extends AppTest {

    private static final String RED = "stubs/server/files/red.png", BLUE = "stubs/server/files/blue.png";

    // ---- the server stand-in, asked over HTTP as the signed-in user ----

    private JsonElement call(String method, String path, String form) throws Exception {
        boolean get = method.equals("GET");
        URL url = new URL(serverUrl + "/api/v1/" + path + (get && form != null ? "?" + form : ""));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", Account.getInstance().getToken());
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            if (o.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + o);
            return o.get("data");
        }
    }

    /** Creates a scene on the server (test data); returns its id. */
    private String add(String parentId, String name, String annexes) throws Exception {
        return call("POST", "user/scene/create", "parentId=" + parentId + "&name=" + enc(name) + "&description=&classifyList="
                + "&hasGoods=false&sceneAnnexes=" + enc(annexes) + "&homeId=&path=").getAsJsonObject().get("sceneId").getAsString();
    }

    private void bin(String id, int recyclerId) throws Exception {
        call("PUT", "user/scene/remove", "sceneId=" + id + "&homeId=&isMore=false&path=&recyclerId=" + recyclerId);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The scene of that name in the user's tree (homes, children, ...), null if none. */
    private JsonObject scene(String name) throws Exception {
        return find(call("GET", "user/scene/tree", "userId=" + Account.getInstance().getUserId()).getAsJsonArray(), name);
    }

    private static JsonObject find(JsonArray list, String name) {
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("name").getAsString().equals(name)) return s;
            JsonObject c = s.has("children") ? find(s.getAsJsonArray("children"), name) : null;
            if (c != null) return c;
        }
        return null;
    }

    private List<String> binNames() throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement e : call("GET", "user/scene/recycler/list", "recyclerId=&homeId=&index=1&limit=10").getAsJsonArray()) {
            out.add(e.getAsJsonObject().get("name").getAsString());
        }
        return out;
    }

    private String homeId() throws Exception {
        return scene("我家").get("sceneId").getAsString();
    }

    // ---- the app ----

    /** Starts the app as a user does the first time (guide, main screen). */
    private void openMain() {
        driver.startLauncher();
        driver.steps("click:btStart");
        assertTrue(driver.top() instanceof MainActivity);
    }

    private void waitFor(String what, java.util.function.BooleanSupplier cond) {
        assertTrue("waited for " + what, driver.waitUntil(cond, 8000));
    }

    /** Texts of that view in the rows of the front list swipe_target, in order. */
    private String rows(int id) {
        List<String> out = new ArrayList<>();
        View rv = driver.view("swipe_target");
        if (!(rv instanceof RecyclerView)) return "[]";
        for (int i = 0; i < ((RecyclerView) rv).getChildCount(); i++) {
            TextView t = ((RecyclerView) rv).getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out.toString();
    }

    private void waitRows(int id, String expected) {
        assertTrue("rows " + expected + ", not " + rows(id), driver.waitUntil(() -> rows(id).equals(expected), 8000));
    }

    private void waitTop(Class<? extends Activity> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(driver.top()));
    }

    private void waitToast(String text) {
        waitFor("toast " + text, () -> driver.toasts().contains(text));
    }

    /** Taps the view showing that text in the front activity (its top bar's text button). */
    private void tap(String text) {
        View v = withText(driver.top().getWindow().getDecorView(), text);
        assertTrue("nothing shows " + text, v != null && v.performClick());
        driver.steps("wait:50");
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The annex tiles of the front screen's flAnnex (in the editor the last one is the add tile). */
    private View tile(int i) {
        ViewGroup fl = (ViewGroup) driver.view("flAnnex");
        return fl.getChildAt(i < 0 ? fl.getChildCount() + i : i).findViewById(R.id.ivTag);
    }

    private int tiles() {
        return ((ViewGroup) driver.view("flAnnex")).getChildCount();
    }

    // ---- jobs ----

    @Test
    public void homeShowsTheCurrentHomeAndItsScenes() throws Exception {
        signIn();
        String room = add(homeId(), "客厅", "");
        add(room, "沙发", "");
        add(homeId(), "卧室", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅, 卧室]");
        assertEquals("我家", driver.text("tvTitle"));
        assertEquals("[沙发 , ]", rows(R.id.tvChildrenItem));
        // a home without description and classifies asks for them
        driver.steps("click:btAddTips");
        assertTrue(driver.top() instanceof HomeAddActivity);
        assertEquals("我家", driver.text("etName"));
    }

    @Test
    public void switchHomeFromTheTitleMenu() throws Exception {
        signIn();
        add(homeId(), "客厅", "");
        add(add("", "老家", ""), "仓库", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("click:tvTitle;dialog:老家");
        waitRows(R.id.tvTitle, "[仓库]");
        assertEquals("老家", driver.text("tvTitle"));
    }

    @Test
    public void addAHomeFromTheDrawer() throws Exception {
        signIn();
        openMain();
        driver.steps("menu:nav_add");
        waitTop(HomeAddActivity.class);
        driver.steps("type:etName=新家;type:etDescription=城东");
        tap("保存");
        waitToast("新建成功");
        assertTrue(driver.top() instanceof MainActivity);
        JsonObject home = scene("新家");
        assertEquals("", home.get("parentId").getAsString());
        assertEquals("城东", home.get("description").getAsString());
        waitFor("tree refreshed", () -> SceneTreeHelper.getInstance().getHomeList().size() == 2);
        driver.steps("click:tvTitle;dialog:新家");
        assertEquals("新家", driver.text("tvTitle"));
    }

    @Test
    public void editTheCurrentHomeRenamesItsTitle() throws Exception {
        signIn();
        openMain();
        waitFor("home loaded", () -> Account.getInstance().getHome() != null);
        driver.steps("menu:action_edit");
        waitTop(HomeAddActivity.class);
        assertEquals("我家", driver.text("etName"));
        driver.steps("type:etName=主屋");
        tap("保存");
        waitTop(MainActivity.class);
        waitFor("title 主屋", () -> "主屋".equals(driver.text("tvTitle")));
        assertEquals("主屋", scene("主屋").get("name").getAsString());
    }

    @Test
    public void sceneDetailsDrillDown() throws Exception {
        signIn();
        String room = call("POST", "user/scene/create", "parentId=" + homeId() + "&name=" + enc("客厅") + "&description="
                + enc("朝南") + "&classifyList=&hasGoods=false&sceneAnnexes=&homeId=&path=").getAsJsonObject().get("sceneId").getAsString();
        add(room, "沙发", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("item:swipe_target=0");
        assertTrue(driver.top() instanceof SceneDetailActivity);
        assertEquals("/我家", driver.text("tvPath"));
        assertEquals("朝南", driver.text("tvDescription"));
        waitRows(R.id.tvTitle, "[沙发]");
        driver.steps("item:swipe_target=0");
        assertEquals("/我家/客厅", driver.text("tvPath"));
        assertEquals("沙发", ((androidx.appcompat.widget.Toolbar) driver.view("toolbar")).getTitle());
        driver.steps("back");
        assertEquals("/我家", driver.text("tvPath"));
    }

    @Test
    public void annexOpensFullScreen() throws Exception {
        signIn();
        add(homeId(), "客厅", "a.png;b.png;");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("item:swipe_target=0");
        assertTrue(tile(1).performClick());
        waitTop(BigImageActivity.class);
        assertEquals("2/2", driver.text("tvIndicator"));
        tap("关闭");
        waitTop(SceneDetailActivity.class);
    }

    @Test
    public void addAChildScene() throws Exception {
        signIn();
        openMain();
        waitFor("home loaded", () -> Account.getInstance().getHome() != null);
        driver.steps("click:fabAddScene");
        assertTrue(driver.top() instanceof SceneAddActivity);
        driver.steps("type:etName=客厅;type:etDescription=朝南");
        tap("保存");
        waitToast("新建成功");
        waitRows(R.id.tvTitle, "[客厅]");
        JsonObject room = scene("客厅");
        assertEquals(homeId(), room.get("parentId").getAsString());
        assertEquals("/" + homeId(), room.get("path").getAsString());
        assertEquals("朝南", room.get("description").getAsString());
    }

    @Test
    public void editAScene() throws Exception {
        signIn();
        add(homeId(), "客厅", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("item:swipe_target=0;menu:action_edit");
        assertEquals("客厅", driver.text("etName"));
        driver.steps("type:etName=大客厅;type:etDescription=朝北");
        tap("保存");
        waitTop(SceneDetailActivity.class);
        waitFor("new description", () -> "朝北".equals(driver.text("tvDescription")));
        assertEquals("朝北", scene("大客厅").get("description").getAsString());
    }

    @Test
    public void photoAnnexesByCameraAndGalleryAreUploaded() throws Exception {
        signIn();
        add(homeId(), "客厅", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("item:swipe_target=0;menu:action_edit");
        tile(-1).performClick();
        driver.steps("dialog:立即拍照;result:" + RED);
        waitFor("camera annex", () -> tiles() == 2);
        tile(-1).performClick();
        driver.steps("dialog:相册选择;result:" + BLUE);
        waitFor("gallery annex", () -> tiles() == 3);
        // a tile added just now opens at its own place among the annexes
        tile(1).performClick();
        waitTop(BigImageActivity.class);
        assertEquals("2/2", driver.text("tvIndicator"));
        driver.steps("back");
        tap("保存");
        waitTop(SceneDetailActivity.class);
        String[] annexes = scene("客厅").get("sceneAnnexes").getAsString().split(";");
        assertEquals(2, annexes.length);
        for (String a : annexes) {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/user/annex/" + a).openConnection();
            assertEquals(200, c.getResponseCode());
        }
    }

    @Test
    public void linkAnnexesOfAnotherScene() throws Exception {
        signIn();
        add(homeId(), "客厅", "x.png;");
        add(homeId(), "卧室", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅, 卧室]");
        driver.steps("item:swipe_target=1;menu:action_edit");
        tile(-1).performClick();
        driver.steps("dialog:从已有场景关联");
        waitTop(SceneAnnexActivity.class);
        waitRows(R.id.tvPath, "[/我家/客厅]");
        driver.steps("click:checkBox");
        tap("保存");
        waitTop(SceneAddActivity.class);
        assertEquals(2, tiles());
        tap("保存");
        waitTop(SceneDetailActivity.class);
        assertEquals("x.png?c=1;", scene("卧室").get("sceneAnnexes").getAsString());
    }

    @Test
    public void moveASceneToTheRecycleBin() throws Exception {
        signIn();
        add(homeId(), "客厅", "");
        add(homeId(), "卧室", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅, 卧室]");
        driver.steps("item:swipe_target=0;menu:action_edit;click:btRecycler;dialog:确定");
        waitTop(MainActivity.class);
        waitRows(R.id.tvTitle, "[卧室]");
        assertEquals("[客厅]", binNames().toString());
    }

    @Test
    public void recycleBinFiltersRestoresAndClears() throws Exception {
        signIn();
        bin(add(homeId(), "客厅", ""), 1024);
        bin(add(homeId(), "卧室", ""), 1);
        openMain();
        driver.steps("menu:nav_recycler");
        waitTop(RecyclerActivity.class);
        waitFor("both entries", () -> rows(R.id.tvName).contains("客厅") && rows(R.id.tvName).contains("卧室"));
        ((Spinner) driver.view("spRecyclerType")).setSelection(1);   // 标准回收
        waitRows(R.id.tvName, "[客厅]");
        assertEquals("/我家", rows(R.id.tvDesc).replaceAll("[\\[\\]]", ""));
        driver.steps("click:btRevert;dialog:确定");
        waitRows(R.id.tvName, "[]");
        assertEquals(homeId(), scene("客厅").get("parentId").getAsString());
        ((Spinner) driver.view("spRecyclerType")).setSelection(0);
        waitRows(R.id.tvName, "[卧室]");
        tap("清空");
        driver.steps("dialog:确定");
        waitToast("已清空回收站");
        assertEquals("[]", binNames().toString());
    }

    @Test
    public void presetSort() throws Exception {
        signIn();
        for (String name : new String[]{"客厅", "卧室", "厨房"}) {
            add(homeId(), name, "");
            Thread.sleep(1050);   // creation times are kept to the second
        }
        openMain();
        waitRows(R.id.tvTitle, "[客厅, 卧室, 厨房]");
        driver.steps("menu:action_sort;dialog:按创建时间降序");
        waitRows(R.id.tvTitle, "[厨房, 卧室, 客厅]");
        assertEquals(1, scene("我家").get("sortMode").getAsInt());
    }

    @Test
    public void customDragSort() throws Exception {
        signIn();
        for (String name : new String[]{"客厅", "卧室", "厨房"}) add(homeId(), name, "");
        openMain();
        waitFor("rows", () -> rows(R.id.tvTitle).split(",").length == 3);
        driver.steps("menu:action_sort;dialog:自定义排序");
        assertTrue(driver.top() instanceof SceneSortActivity);
        List<String> order = new ArrayList<>();
        for (String s : rows(R.id.tvName).replaceAll("[\\[\\]]", "").split(", ")) order.add(s);
        drag((RecyclerView) driver.view("swipe_target"), 0, 2);
        order.add(order.remove(0));
        waitRows(R.id.tvName, order.toString());
        tap("保存");
        driver.steps("dialog:确定");
        waitToast("排序成功");
        waitTop(MainActivity.class);
        waitRows(R.id.tvTitle, order.toString());
        JsonObject home = scene("我家");
        assertEquals(4, home.get("sortMode").getAsInt());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, scene(order.get(i)).get("sortId").getAsInt());
        }
    }

    /** Drags row from by its handle (rlSort) down past row to, as a finger would. */
    private void drag(RecyclerView rv, int from, int to) {
        View row = rv.findViewHolderForAdapterPosition(from).itemView, handle = row.findViewById(R.id.rlSort);
        View target = rv.findViewHolderForAdapterPosition(to).itemView;
        int[] r = new int[2], h = new int[2];
        rv.getLocationInWindow(r);
        handle.getLocationInWindow(h);
        float x = h[0] - r[0] + handle.getWidth() / 2f, y = h[1] - r[1] + handle.getHeight() / 2f;
        float endY = y + target.getBottom() - row.getBottom() + 2;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 20, 0));
            driver.steps("wait:20");
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, endY, 0));
        driver.steps("wait:300");
    }

    // ---- rules and error paths ----

    @Test
    public void formsRefuseBadNames() throws Exception {
        signIn();
        openMain();
        waitFor("home loaded", () -> Account.getInstance().getHome() != null);
        driver.steps("click:fabAddScene");
        tap("保存");
        waitToast("请输入场景名称");
        driver.steps("type:etName=客厅/卧室");
        tap("保存");
        waitToast("名称不能包含斜杆");
        driver.steps("type:etName=客厅\uD83D\uDE00");
        tap("保存");
        waitToast("不能输入特殊字符");
        driver.steps("back;menu:nav_add");
        waitTop(HomeAddActivity.class);
        tap("保存");
        waitToast("请输入名称");
        assertTrue(driver.top() instanceof HomeAddActivity);
        for (JsonElement home : call("GET", "user/scene/tree", "userId=" + Account.getInstance().getUserId()).getAsJsonArray()) {
            assertTrue(home.toString(), home.getAsJsonObject().getAsJsonArray("children").size() == 0);
        }
    }

    @Test
    public void goodsSceneNeedsAGoodsParent() throws Exception {
        signIn();
        openMain();
        waitFor("home loaded", () -> Account.getInstance().getHome() != null);
        driver.steps("click:fabAddScene;click:switchGoods");
        waitToast("请将上层物品开关打开");
        assertFalse(((Switch) driver.view("switchGoods")).isChecked());
    }

    @Test
    public void addingUnderABinnedSceneShowsTheServersAnswer() throws Exception {
        signIn();
        String room = add(homeId(), "客厅", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("item:swipe_target=0");
        bin(room, 1024);   // meanwhile, on another phone
        driver.steps("click:fabAddScene;type:etName=沙发");
        tap("保存");
        waitToast("场景已在回收站中");
        assertTrue(driver.top() instanceof SceneAddActivity);
        assertNull(scene("沙发"));
    }

    @Test
    public void restoreWhoseParentIsGoneLandsUnderTheHome() throws Exception {
        signIn();
        String room = add(homeId(), "客厅", "");
        bin(add(room, "沙发", ""), 1024);
        bin(room, 1024);
        openMain();
        driver.steps("menu:nav_recycler");
        waitTop(RecyclerActivity.class);
        waitFor("both entries", () -> rows(R.id.tvName).contains("沙发") && rows(R.id.tvName).contains("客厅"));
        RecyclerView rv = (RecyclerView) driver.view("swipe_target");
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && name.getText().toString().equals("沙发")) rv.getChildAt(i).findViewById(R.id.btRevert).performClick();
        }
        driver.steps("dialog:确定");
        waitRows(R.id.tvName, "[客厅]");
        driver.top().onBackPressed();   // (a back key would first close the restore's tip, still showing)
        waitTop(MainActivity.class);
        waitRows(R.id.tvTitle, "[沙发]");
        assertEquals(homeId(), scene("沙发").get("parentId").getAsString());
    }

    @Test
    public void clearWithoutCalendarPermissionOnlyAsksForIt() throws Exception {
        signIn();
        bin(add(homeId(), "客厅", ""), 1024);
        openMain();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        driver.steps("menu:nav_recycler");
        waitTop(RecyclerActivity.class);
        waitRows(R.id.tvName, "[客厅]");
        tap("清空");
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(driver.top()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("[客厅]", binNames().toString());
    }

    @Test
    public void removingTheCurrentHomeHandsOverToTheNext() throws Exception {
        signIn();
        add(homeId(), "客厅", "");
        add(add("", "老家", ""), "仓库", "");
        openMain();
        waitRows(R.id.tvTitle, "[客厅]");
        driver.steps("menu:action_edit;click:btRecycler;wait:500;item:swipe_target=0");
        waitTop(MainActivity.class);
        waitRows(R.id.tvTitle, "[仓库]");
        assertEquals("老家", driver.text("tvTitle"));
        assertEquals("[我家]", binNames().toString());
    }
}

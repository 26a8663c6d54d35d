/*
 * Runs the app's home and scene screens end to end under Robolectric against a stub server, one
 * scenario per test method. Each test signs in, seeds scenes through the server API, opens the
 * main screen, and scripts taps, typing, menu and dialog choices through the driver. It then
 * checks both what the screens show and what the server now stores. Private helpers read list
 * rows, annex tiles and the recycle bin's entries as "|"-joined strings, and put scenes into the
 * bin directly. Most checks poll with await, because server answers and posted UI work arrive
 * later than the step that caused them.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.AppTest;
import com.bratelio.user.R;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.RedTipsRecycler;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.ui.activity.BigImageActivity;
import com.bratelio.user.ui.activity.HomeAddActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.RecyclerActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneAnnexActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.activity.SceneSortActivity;
import com.bratelio.user.ui.activity.SearchResultActivity;
import com.bratelio.user.ui.fragment.HomeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Homes and scenes: home screen (J5), home switch (J6), add/edit a home, details (J14), big
 * images (J15), add/edit a scene (J16, J17), photo and linked annexes (J18, J19), recycle bin (J26,
 * J27), preset and custom sort (J28, J29); then the rules and error paths they rest on.
 */
public class HomeSceneTest extends AppTest {

    /**
     * Image files handed back as the picked result when the camera and the gallery choices are
     * taken in the photo annex test.
     */
    private static final String RED = "stubs/server/files/red.png", BLUE = "stubs/server/files/blue.png";

    /**
     * Bins a scene through the server API without the UI, as another phone would. The tests use
     * recyclerId 1024 and 1, which the bin screen's type spinner shows apart: 1024 under 标准回收 at
     * index 1, and 1 at index 0.
     */
    private void bin(String id, int recyclerId) {
        api("PUT", "user/scene/remove", "sceneId", id, "isMore", "false", "recyclerId", String.valueOf(recyclerId));
    }

    /**
     * Reads only the server's first page of up to 10 bin entries, so an empty bin gives "" and a
     * bin of more than ten gives a cut-short string.
     */
    private String binNames() {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : api("GET", "user/scene/recycler/list", "index", "1", "limit", "10").getAsJsonArray()) {
            // The separator goes in only once something is already written, so one entry gives
            // "客厅" and two give "客厅|卧室".
            out.append(out.length() > 0 ? "|" : "").append(e.getAsJsonObject().get("name").getAsString());
        }
        return out.toString();
    }

    /** Texts of that view in the rows of the front list swipe_target, "|"-joined. */
    private String rows(int id) {
        return rowTexts("swipe_target", id);
    }

    private void awaitRows(int id, String expected) {
        // The "(now ...)" part of the message is built once, before polling starts, so on failure
        // it shows the rows as they were at the call, not at the timeout. Order and count must
        // both match exactly.
        await("rows " + expected + " (now " + rows(id) + ")", () -> rows(id).equals(expected));
    }

    /** Taps the view showing that text in the front activity (its top bar's text button). */
    private void tap(String text) {
        // Searches the top activity's whole decor view, so buttons in the top bar count along with
        // the content.
        View v = withText(driver.top().getWindow().getDecorView(), text);
        // Fails both when no view shows the text and when performClick returns false, which it
        // does for a view with no click listener.
        assertTrue("nothing shows " + text, v != null && v.performClick());
        driver.steps("wait:0");   // runs what the tap posted, follows what it started or finished
    }

    /** The annex tiles of the front screen's flAnnex (in the editor the last one is the add tile). */
    private View tile(int i) {
        // A negative index counts from the end: with 3 tiles, -1 gives child 2, which is the add
        // tile in the editor. An index out of range makes getChildAt return null and the
        // findViewById call throw.
        ViewGroup fl = (ViewGroup) driver.view("flAnnex");
        return fl.getChildAt(i < 0 ? fl.getChildCount() + i : i).findViewById(R.id.ivTag);
    }

    private int tiles() {
        // Counts every child including the editor's add tile, so an editor holding one annex
        // reports 2.
        return ((ViewGroup) driver.view("flAnnex")).getChildCount();
    }

    // ---- jobs ----

    @Test
    public void homeShowsTheCurrentHomeAndItsScenes() throws Exception {
        signIn();
        // scene returns the new scene's id, which here becomes 沙发's parent.
        String room = scene(homeId(), "客厅");
        scene(room, "沙发");
        scene(homeId(), "卧室");
        openMain();
        awaitRows(R.id.tvTitle, "客厅|卧室");
        assertEquals("我家", driver.text("tvTitle"));
        // Each row joins its children's names into one label: 客厅's row reads "沙发 " and 卧室's, with
        // no children, reads "".
        assertEquals("沙发 |", rows(R.id.tvChildrenItem));
        // a home without description and classifies asks for them
        driver.steps("click:btAddTips");
        assertTrue(driver.top() instanceof HomeAddActivity);
        assertEquals("我家", driver.text("etName"));
    }

    @Test
    public void switchHomeFromTheTitleMenu() throws Exception {
        signIn();
        scene(homeId(), "客厅");
        // An empty parent id makes a new top-level home 老家 beside 我家.
        scene("", "老家");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        driver.steps("click:tvTitle;dialog:老家");
        // The list empties because 老家 has no scenes.
        awaitRows(R.id.tvTitle, "");
        assertEquals("老家", driver.text("tvTitle"));
        assertEquals("您还未添加任何场景", driver.text("tvErrorMsg"));
        // the empty home leaves the first one's scenes in place
        driver.steps("click:tvTitle;dialog:我家");
        awaitRows(R.id.tvTitle, "客厅");
    }

    @Test
    public void addAHomeFromTheDrawer() throws Exception {
        signIn();
        openMain();
        // A "menu:" step picks a drawer or toolbar menu item by its id name.
        driver.steps("menu:nav_add");
        awaitTop(HomeAddActivity.class);
        driver.steps("type:etName=新家;type:etDescription=城东");
        tap("保存");
        awaitToast("新建成功");
        assertTrue(driver.top() instanceof MainActivity);
        JsonObject home = serverScene("新家");
        // A home is stored with an empty parentId, the same form as the "" passed to scene for 老家.
        assertEquals("", home.get("parentId").getAsString());
        assertEquals("城东", home.get("description").getAsString());
        // The switch dialog can list 新家 only after the cached tree holds both homes, so the next
        // step waits for that.
        await("tree refreshed", () -> SceneTreeHelper.getInstance().getHomeList().size() == 2);
        driver.steps("click:tvTitle;dialog:新家");
        assertEquals("新家", driver.text("tvTitle"));
    }

    @Test
    public void editTheCurrentHomeRenamesItsTitle() throws Exception {
        signIn();
        openMain();
        // The edit menu works on Account's current home, so the test waits until it is loaded.
        await("home loaded", () -> Account.getInstance().getHome() != null);
        driver.steps("menu:action_edit");
        awaitTop(HomeAddActivity.class);
        assertEquals("我家", driver.text("etName"));
        driver.steps("type:etName=主屋");
        tap("保存");
        awaitTop(MainActivity.class);
        // Polled because the title changes only after the server has answered the save.
        await("title 主屋", () -> "主屋".equals(driver.text("tvTitle")));
        assertEquals("主屋", serverScene("主屋").get("name").getAsString());
    }

    @Test
    public void sceneDetailsDrillDown() throws Exception {
        signIn();
        // Key/value pairs after the name set further fields of the new scene, here its
        // description.
        String room = scene(homeId(), "客厅", "description", "朝南");
        scene(room, "沙发");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        driver.steps("item:swipe_target=0");
        assertTrue(driver.top() instanceof SceneDetailActivity);
        // The path shows only the ancestors, not the scene itself: 客厅's details read /我家, and 沙发's
        // read /我家/客厅.
        assertEquals("/我家", driver.text("tvPath"));
        assertEquals("朝南", driver.text("tvDescription"));
        awaitRows(R.id.tvTitle, "沙发");
        driver.steps("item:swipe_target=0");
        assertEquals("/我家/客厅", driver.text("tvPath"));
        assertEquals("沙发", ((androidx.appcompat.widget.Toolbar) driver.view("toolbar")).getTitle());
        // Back returns to 客厅's screen, and its shorter path shows again.
        driver.steps("back");
        assertEquals("/我家", driver.text("tvPath"));
    }

    @Test
    public void annexOpensFullScreen() throws Exception {
        signIn();
        // sceneAnnexes is a list of file names with each one ending in ";"; this one gives two
        // tiles.
        scene(homeId(), "客厅", "sceneAnnexes", "a.png;b.png;");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        driver.steps("item:swipe_target=0");
        // Tile 1 is the second annex; the viewer's indicator reads position over count, so it
        // shows 2/2.
        assertTrue(tile(1).performClick());
        awaitTop(BigImageActivity.class);
        assertEquals("2/2", driver.text("tvIndicator"));
        tap("关闭");
        awaitTop(SceneDetailActivity.class);
    }

    @Test
    public void addAChildScene() throws Exception {
        signIn();
        openMain();
        await("home loaded", () -> Account.getInstance().getHome() != null);
        // The floating button adds a child under the scene being shown, which here is the current
        // home.
        driver.steps("click:fabAddScene");
        assertTrue(driver.top() instanceof SceneAddActivity);
        driver.steps("type:etName=客厅;type:etDescription=朝南");
        tap("保存");
        awaitToast("新建成功");
        awaitRows(R.id.tvTitle, "客厅");
        JsonObject room = serverScene("客厅");
        assertEquals(homeId(), room.get("parentId").getAsString());
        // path lists ancestor ids from the root, so a child of the home gets "/" plus the home's
        // id.
        assertEquals("/" + homeId(), room.get("path").getAsString());
        assertEquals("朝南", room.get("description").getAsString());
    }

    @Test
    public void editAScene() throws Exception {
        signIn();
        scene(homeId(), "客厅");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        // The steps in a script run in order: open 客厅's details, then its edit menu.
        driver.steps("item:swipe_target=0;menu:action_edit");
        assertEquals("客厅", driver.text("etName"));
        driver.steps("type:etName=大客厅;type:etDescription=朝北");
        tap("保存");
        awaitTop(SceneDetailActivity.class);
        await("new description", () -> "朝北".equals(driver.text("tvDescription")));
        assertEquals("朝北", serverScene("大客厅").get("description").getAsString());
    }

    @Test
    public void photoAnnexesByCameraAndGalleryAreUploaded() throws Exception {
        signIn();
        scene(homeId(), "客厅");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        driver.steps("item:swipe_target=0;menu:action_edit");
        // tile(-1) is the add tile, which opens the menu with the camera and gallery choices.
        tile(-1).performClick();
        driver.steps("dialog:立即拍照;result:" + RED);
        // One annex plus the add tile makes 2.
        await("camera annex", () -> tiles() == 2);
        tile(-1).performClick();
        driver.steps("dialog:相册选择;result:" + BLUE);
        await("gallery annex", () -> tiles() == 3);
        // a tile added just now opens at its own place among the annexes
        tile(1).performClick();
        awaitTop(BigImageActivity.class);
        // Tile 1 is the gallery's blue image, the second of two annexes, so the indicator reads
        // 2/2.
        assertEquals("2/2", driver.text("tvIndicator"));
        driver.steps("back");
        tap("保存");
        awaitTop(SceneDetailActivity.class);
        // The stored names are ";"-separated. After two uploads there are exactly two, and the
        // stub server must serve each one with 200.
        String[] annexes = serverScene("客厅").get("sceneAnnexes").getAsString().split(";");
        assertEquals(2, annexes.length);
        for (String a : annexes) {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/user/annex/" + a).openConnection();
            assertEquals(200, c.getResponseCode());
        }
    }

    @Test
    public void annexLimitCountsTheTilesShown() throws Exception {
        signIn();
        StringBuilder many = new StringBuilder();
        // Builds 49 names, a0.png to a48.png, each ending in ";".
        for (int i = 0; i < 49; i++) many.append("a").append(i).append(".png;");
        scene(homeId(), "客厅", "sceneAnnexes", "x.png;y.png;");
        scene(homeId(), "卧室", "sceneAnnexes", many.toString());
        openAnnexLinkingOfTheBedroom();
        // Each of 客厅's two annexes is its own row showing its scene's path, so the path appears
        // twice.
        awaitRows(R.id.tvPath, "/我家/客厅|/我家/客厅");
        driver.steps("click:checkBox=0;click:checkBox=1");
        tap("保存");
        awaitTop(SceneAddActivity.class);
        assertEquals(51, tiles());   // 50 annexes, the second linked one is past the limit
        // one annex deleted: there is room for another
        ((ViewGroup) driver.view("flAnnex")).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        driver.steps("dialog:确定");
        assertEquals(50, tiles());
        tile(-1).performClick();
        // Below the limit again, the add tile opens its menu, which the 相册选择 choice proves.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the add menu opens", menu.isShowing() && withText(menu.getWindow().getDecorView(), "相册选择") != null);
        // Back closes the menu without adding anything.
        driver.steps("back");
        tap("保存");
        awaitTop(SceneDetailActivity.class);
        // 49 own annexes, plus 1 linked, minus 1 deleted, leaves 49 stored names.
        assertEquals(49, serverScene("卧室").get("sceneAnnexes").getAsString().split(";").length);
    }

    /** The home lists 客厅 and 卧室; 卧室's editor, from its add tile, opens the screen linking other scenes' annexes. */
    private void openAnnexLinkingOfTheBedroom() {
        openMain();
        awaitRows(R.id.tvTitle, "客厅|卧室");
        // Index 1 is 卧室, the second row in creation order.
        driver.steps("item:swipe_target=1;menu:action_edit");
        tile(-1).performClick();
        driver.steps("dialog:从已有场景关联");
        awaitTop(SceneAnnexActivity.class);
    }

    @Test
    public void linkAnnexesOfAnotherScene() throws Exception {
        signIn();
        scene(homeId(), "客厅", "sceneAnnexes", "x.png;");
        scene(homeId(), "卧室");
        openAnnexLinkingOfTheBedroom();
        // Only 客厅's single annex is offered, since 卧室 has none.
        awaitRows(R.id.tvPath, "/我家/客厅");
        driver.steps("click:checkBox");
        tap("保存");
        awaitTop(SceneAddActivity.class);
        // The one linked annex plus the add tile.
        assertEquals(2, tiles());
        tap("保存");
        awaitTop(SceneDetailActivity.class);
        // The linked annex is stored with "?c=1" after its name and still ends in ";".
        assertEquals("x.png?c=1;", serverScene("卧室").get("sceneAnnexes").getAsString());
    }

    @Test
    public void moveASceneToTheRecycleBin() throws Exception {
        signIn();
        scene(homeId(), "客厅");
        scene(homeId(), "卧室");
        openMain();
        awaitRows(R.id.tvTitle, "客厅|卧室");
        // btRecycler in the editor, once confirmed, bins 客厅 and returns to the main screen.
        driver.steps("item:swipe_target=0;menu:action_edit;click:btRecycler;dialog:确定");
        awaitTop(MainActivity.class);
        awaitRows(R.id.tvTitle, "卧室");
        assertEquals("客厅", binNames());
    }

    @Test
    public void goodsSceneGoesToTheBinWithNoHomeKnownYet() throws Exception {
        signIn();
        api("POST", "user/scene/update", "sceneId", homeId(), "name", "老宅", "hasGoods", "true");   // no home 我家 to start from
        // serverScene finds scenes by name, so the renamed home is found as 老宅. The new child is
        // marked as goods under a goods parent.
        scene(serverScene("老宅").get("sceneId").getAsString(), "药箱", "hasGoods", "true");
        openMain();
        // Searches for 药箱 and submits through the keyboard's action key.
        driver.steps("menu:action_search;type:etSearch=药箱;ime:etSearch");
        awaitTop(SearchResultActivity.class);
        when("item:swipe_target=0");
        awaitTop(SceneDetailActivity.class);
        // For this goods scene btRecycler brings a dialog with a list to choose from, not a plain
        // confirmation.
        driver.steps("menu:action_edit;click:btRecycler");
        when("item:swipe_target=0");   // the dialog's list, once it has come
        await("the scene in the bin", () -> binNames().equals("药箱"));
    }

    @Test
    public void recycleBinFiltersRestoresAndClears() throws Exception {
        signIn();
        // 客厅 goes in with recyclerId 1024 and 卧室 with 1, which the spinner then filters apart.
        bin(scene(homeId(), "客厅"), 1024);
        bin(scene(homeId(), "卧室"), 1);
        openMain();
        driver.steps("menu:nav_recycler");
        awaitTop(RecyclerActivity.class);
        await("both entries", () -> rows(R.id.tvName).contains("客厅") && rows(R.id.tvName).contains("卧室"));
        driver.steps("item:spRecyclerType=1");   // 标准回收
        awaitRows(R.id.tvName, "客厅");
        // tvDesc shows the path the binned scene was under.
        assertEquals("/我家", rows(R.id.tvDesc));
        driver.steps("click:btRevert;dialog:确定");
        awaitRows(R.id.tvName, "");
        // The restored scene is back under its old parent, the home.
        assertEquals(homeId(), serverScene("客厅").get("parentId").getAsString());
        driver.steps("item:spRecyclerType=0");
        awaitRows(R.id.tvName, "卧室");
        // 清空 empties the whole bin: afterwards the API lists nothing, although only 卧室 was on
        // screen.
        tap("清空");
        driver.steps("dialog:确定");
        awaitToast("已清空回收站");
        assertEquals("", binNames());
    }

    @Test
    public void presetSort() throws Exception {
        signIn();
        for (String name : new String[]{"客厅", "卧室", "厨房"}) {
            // Only 客厅 gets a description, which makes its row the one with an unfolding part.
            scene(homeId(), name, "description", name.equals("客厅") ? "朝南" : "");
            Thread.sleep(1050);   // creation times are kept to the second
        }
        openMain();
        awaitRows(R.id.tvTitle, "客厅|卧室|厨房");
        driver.view("rlMore").performClick();   // unfolds 客厅's description
        driver.steps("menu:action_sort;dialog:按创建时间降序");
        awaitRows(R.id.tvTitle, "厨房|卧室|客厅");
        // After 按创建时间降序 is chosen, the server stores sortMode 1 on the home.
        assertEquals(1, serverScene("我家").get("sortMode").getAsInt());
        // the sorted scenes come folded, whichever rows they are drawn in
        RecyclerView rv = (RecyclerView) driver.view("swipe_target");
        // Only the rows drawn now are checked, that is, the attached children.
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertEquals(View.GONE, rv.getChildAt(i).findViewById(R.id.llMore).getVisibility());
        }
    }

    @Test
    public void scenesMadeInTheSameSecondKeepTheirOrder() throws Exception {
        signIn();
        // Without sleeps, all three scenes share one creation second, yet the list keeps the order
        // they were added in.
        for (String name : new String[]{"客厅", "卧室", "厨房"}) scene(homeId(), name);
        openMain();
        awaitRows(R.id.tvTitle, "客厅|卧室|厨房");
    }

    @Test
    public void customDragSort() throws Exception {
        signIn();
        for (String name : new String[]{"客厅", "卧室", "厨房"}) scene(homeId(), name);
        openMain();
        // Only the count is awaited, so no starting order is assumed.
        await("rows", () -> rows(R.id.tvTitle).split("\\|").length == 3);
        driver.steps("menu:action_sort;dialog:自定义排序");
        assertTrue(driver.top() instanceof SceneSortActivity);
        // The order is read from the sort screen itself, so the check holds whatever order it
        // starts in.
        List<String> order = new ArrayList<>(Arrays.asList(rows(R.id.tvName).split("\\|")));
        driver.steps("drag:swipe_target=0>2");
        // Dragging row 0 to 2 moves the first name to the end: a|b|c becomes b|c|a.
        order.add(order.remove(0));
        awaitRows(R.id.tvName, String.join("|", order));
        tap("保存");
        driver.steps("dialog:确定");
        awaitToast("排序成功");
        awaitTop(MainActivity.class);
        awaitRows(R.id.tvTitle, String.join("|", order));
        JsonObject home = serverScene("我家");
        // A custom order sets sortMode 4, and each scene's sortId is its 0-based place in that
        // order.
        assertEquals(4, home.get("sortMode").getAsInt());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, serverScene(order.get(i)).get("sortId").getAsInt());
        }
    }

    // ---- rules and error paths ----

    @Test
    public void formsRefuseBadNames() throws Exception {
        signIn();
        openMain();
        await("home loaded", () -> Account.getInstance().getHome() != null);
        driver.steps("click:fabAddScene");
        // An empty name is refused first.
        tap("保存");
        awaitToast("请输入场景名称");
        driver.steps("type:etName=客厅/卧室");
        tap("保存");
        awaitToast("名称不能包含斜杆");
        // The surrogate pair is one character outside the Basic Multilingual Plane, refused as a
        // special character.
        driver.steps("type:etName=客厅\uD83D\uDE00");
        tap("保存");
        awaitToast("不能输入特殊字符");
        // Back leaves the scene form, and nav_add opens the home form.
        driver.steps("back;menu:nav_add");
        awaitTop(HomeAddActivity.class);
        tap("保存");
        awaitToast("请输入名称");
        assertTrue(driver.top() instanceof HomeAddActivity);
        // No form saved anything: each home in the server's tree still has no children.
        for (JsonElement home : api("GET", "user/scene/tree").getAsJsonArray()) {
            assertTrue(home.toString(), home.getAsJsonObject().getAsJsonArray("children").size() == 0);
        }
    }

    @Test
    public void goodsSceneNeedsAGoodsParent() throws Exception {
        signIn();
        openMain();
        await("home loaded", () -> Account.getInstance().getHome() != null);
        // Turning goods on under a parent without goods is refused, with a toast, and the switch
        // stays off.
        driver.steps("click:fabAddScene;click:switchGoods");
        awaitToast("请将上层物品开关打开");
        assertFalse(((Switch) driver.view("switchGoods")).isChecked());
    }

    @Test
    public void addingUnderABinnedSceneShowsTheServersAnswer() throws Exception {
        signIn();
        String room = scene(homeId(), "客厅");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        driver.steps("item:swipe_target=0");
        bin(room, 1024);   // meanwhile, on another phone
        driver.steps("click:fabAddScene;type:etName=沙发");
        tap("保存");
        // The server's refusal is shown as a toast, and the form stays open.
        awaitToast("场景已在回收站中");
        assertTrue(driver.top() instanceof SceneAddActivity);
        // serverScene gives null for a name the server does not hold.
        assertNull(serverScene("沙发"));
    }

    @Test
    public void restoreWhoseParentIsGoneLandsUnderTheHome() throws Exception {
        signIn();
        String room = scene(homeId(), "客厅");
        // The child is binned before its parent, so restoring the child finds no parent to return
        // to.
        bin(scene(room, "沙发"), 1024);
        bin(room, 1024);
        openMain();
        driver.steps("menu:nav_recycler");
        awaitTop(RecyclerActivity.class);
        await("both entries", () -> rows(R.id.tvName).contains("沙发") && rows(R.id.tvName).contains("客厅"));
        RecyclerView rv = (RecyclerView) driver.view("swipe_target");
        // Searches the drawn rows for 沙发's restore button, because its place in the list is not
        // fixed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && name.getText().toString().equals("沙发")) rv.getChildAt(i).findViewById(R.id.btRevert).performClick();
        }
        driver.steps("dialog:确定");
        awaitRows(R.id.tvName, "客厅");
        driver.top().onBackPressed();   // (a back key would first close the restore's tip, still showing)
        awaitTop(MainActivity.class);
        // The restored 沙发 now shows as a direct child of the home.
        awaitRows(R.id.tvTitle, "沙发");
        assertEquals(homeId(), serverScene("沙发").get("parentId").getAsString());
    }

    @Test
    public void clearWithoutCalendarPermissionOnlyAsksForIt() throws Exception {
        signIn();
        bin(scene(homeId(), "客厅"), 1024);
        openMain();
        // Permission is denied only after the main screen has opened.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        driver.steps("menu:nav_recycler");
        awaitTop(RecyclerActivity.class);
        awaitRows(R.id.tvName, "客厅");
        tap("清空");
        // 清空 only requests WRITE_CALENDAR; the bin still holds 客厅.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(driver.top()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("客厅", binNames());
    }

    @Test
    public void removingTheCurrentHomeHandsOverToTheNext() throws Exception {
        signIn();
        scene(homeId(), "客厅");
        // 老家 gets a child 仓库 so the list after the handover is not empty.
        scene(scene("", "老家"), "仓库");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        // Edit on the main screen opens the current home 我家, which is then binned through the
        // dialog's list.
        driver.steps("menu:action_edit;click:btRecycler");
        when("item:swipe_target=0");   // the dialog's list, once it has come
        awaitTop(MainActivity.class);
        awaitRows(R.id.tvTitle, "仓库");
        // The main screen moves on to 老家 once 我家 is binned.
        assertEquals("老家", driver.text("tvTitle"));
        assertEquals("我家", binNames());
    }

    @Test
    public void withoutAHomeTheQrAndSortMenusDoNothing() throws Exception {
        signIn();
        api("GET", "user/scene/tempstation");
        bin(homeId(), 1024);   // the only home went to the recycle bin (on another phone)
        openMain();
        await("the tree", () -> SceneTreeHelper.getInstance().getTempStation() != null);
        driver.steps("wait:1600");   // the empty screen's tip comes, and is tapped away
        while (driver.view("tipsText") != null) driver.steps("back");
        // With no home, the QR and sort menus must start nothing and leave the main screen on top.
        driver.steps("menu:action_qrcode;menu:action_sort;dialog:按创建时间降序");
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(driver.startedActivities().toString().contains("QrCodeActivity"));
    }

    @Test
    public void aRecreatedMainScreenShowsOneHome() throws Exception {
        signIn();
        scene(homeId(), "客厅");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        // turned to landscape: the activity is made anew from its saved state
        List<?> stack = ReflectionHelpers.getField(driver, "stack");
        ActivityController<?> main = ReflectionHelpers.getField(stack.get(stack.size() - 1), "ctrl");
        // recreate destroys and rebuilds the activity, which restores its fragments from the saved
        // state.
        main.recreate();
        driver.steps("wait:0");
        awaitRows(R.id.tvTitle, "客厅");
        int homes = 0;
        // Counts HomeFragments, so a restored fragment shown next to a freshly added one would
        // make 2.
        for (Fragment f : ((MainActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) homes++;
        }
        assertEquals(1, homes);
    }

    // ---- recycle bin paging, scene screens opened without their scene (issue 19) ----

    /** Bins scenes prefix1..prefixN under the home with that recycler id; their ids, prefix1 first. */
    private List<String> binMany(String prefix, int n, int recyclerId) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            ids.add(scene(homeId(), prefix + i));
            // ids.get(i - 1) is the scene just made, because i starts at 1.
            bin(ids.get(i - 1), recyclerId);
            Thread.sleep(2);   // the bin lists by the time of binning, to the millisecond
        }
        return ids;
    }

    /** The recycle bin's entries loaded so far, in order, "|"-joined. */
    private String binRows() {
        StringBuilder out = new StringBuilder();
        // Reads the adapter's data rather than the drawn rows, so entries scrolled off screen
        // count too. The cast of each item to Scene relies on the adapter holding scenes.
        for (Object s : ((BaseQuickAdapter<?, ?>) ((RecyclerView) driver.view("swipe_target")).getAdapter()).getData()) {
            out.append(out.length() > 0 ? "|" : "").append(((Scene) s).getName());
        }
        return out.toString();
    }

    /** Scrolls the front list to its end, as a finger would, so that it asks for its next page. */
    private void scrollToEnd() {
        // Targets the last adapter position; on an empty list that is -1.
        scrollTo(((RecyclerView) driver.view("swipe_target")).getAdapter().getItemCount() - 1);
    }

    private void scrollTo(int position) {
        ((RecyclerView) driver.view("swipe_target")).scrollToPosition(position);
        // Lets the list lay out the new position, which is where a load-more gets triggered.
        driver.steps("wait:0");
    }

    private void openBin() {
        openMain();
        driver.steps("menu:nav_recycler");
        awaitTop(RecyclerActivity.class);
        // both spinners ask for page 1 as the screen opens: a load-more waits for both answers
        await("the bin's first answers", () -> !binRows().isEmpty()
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void recycleBinAfterLoadMoreReloadsFromTheFirstPage() throws Exception {
        signIn();
        bin(scene(homeId(), "客厅"), 1024);
        binMany("箱", 11, 1);   // listed newest first: 箱11 ... 箱1, 客厅
        openBin();
        // With 12 entries and pages of 10, the first page holds 箱11 down to 箱2.
        await("page 1", () -> binRows().startsWith("箱11|") && binRows().split("\\|").length == 10);
        scrollToEnd();
        // The second page brings the last two, 箱1 and 客厅.
        await("page 2", () -> binRows().endsWith("|箱1|客厅"));
        scrollTo(0);
        // btRevert=0 is the first row's button, 箱11's.
        driver.steps("click:btRevert=0;dialog:确定");   // restores 箱11
        // After a restore the list reloads from page 1 instead of keeping page 2, so it starts at
        // 箱10 and 箱11 is gone.
        await("the bin again from its start", () -> binRows().startsWith("箱10|") && !binRows().contains("箱11"));
        scrollToEnd();
        // 11 entries remain, so page 2 again ends with 客厅.
        await("page 2", () -> binRows().endsWith("|客厅"));
        when("item:spRecyclerType=1");   // 标准回收, once the restore's tip has gone
        await("the 标准回收 entries (now " + binRows() + ")", () -> binRows().equals("客厅"));
    }

    @Test
    public void recycleBinLoadMoreKeepsEarlierTipsAndClearEmptiesTheList() throws Exception {
        signIn();
        List<String> ids = binMany("箱", 20, 1);
        // Marks 箱20 in the red-tip store, using its id as both key and value.
        RedTipsRecycler.getInstance().putData(ids.get(19), ids.get(19));   // as binning 箱20 in the app marks it
        openBin();
        await("page 1", () -> binRows().startsWith("箱20|") && binRows().split("\\|").length == 10);
        scrollToEnd();
        // Two full pages make 20 rows.
        await("page 2", () -> binRows().split("\\|").length == 20);
        scrollToEnd();
        // A third request brings nothing, so the list shows its end row.
        await("page 3, empty", () -> row("swipe_target", "没有更多数据") != null);
        // Loading further pages keeps the earlier mark in place.
        assertTrue(RedTipsRecycler.getInstance().isContainsKey(ids.get(19)));
        tap("清空");
        driver.steps("dialog:确定");
        awaitToast("已清空回收站");
        // After clearing, the adapter holds no entries.
        assertEquals("", binRows());
    }

    @Test
    public void recycleBinFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        signIn();
        binMany("箱", 11, 1);
        openBin();
        await("page 1", () -> binRows().split("\\|").length == 10);
        withTokenRefused(this::scrollToEnd);   // the next page's request fails
        // This passes only if the retry asks for page 2 again rather than page 3, since 箱1 is on
        // page 2.
        await("page 2 (now " + binRows() + ")", () -> binRows().endsWith("|箱1"));
    }

    @Test
    public void linkedAnnexTicksFollowTheirRowsWhenScrolled() throws Exception {
        signIn();
        StringBuilder annexes = new StringBuilder();
        // Twenty annexes make the list longer than the screen, so row views get reused as it
        // scrolls.
        for (int i = 1; i <= 20; i++) annexes.append("a").append(i).append(".png;");
        scene(homeId(), "客厅", "sceneAnnexes", annexes.toString());
        scene(homeId(), "卧室");
        openAnnexLinkingOfTheBedroom();
        await("annexes", () -> driver.view("checkBox") != null);
        driver.steps("click:checkBox");   // ticks a1
        RecyclerView rv = (RecyclerView) driver.view("swipe_target");
        for (int step = 0; step < 20; step++) {   // scrolled down a finger's swipe at a time
            // Each step scrolls a quarter of the list's height, twenty times over.
            rv.scrollBy(0, rv.getHeight() / 4);
            driver.steps("wait:0");
            for (int i = 0; i < rv.getChildCount(); i++) {
                CheckBox box = rv.getChildAt(i).findViewById(R.id.checkBox);
                // Only adapter position 0, a1, may show a tick; a reused row showing one anywhere
                // else fails the test.
                int row = rv.getChildAdapterPosition(rv.getChildAt(i));
                assertFalse("row " + row + " shows a tick", row > 0 && box != null && box.isChecked());
            }
        }
    }

    @Test
    public void sceneScreensOpenedWithoutTheirSceneDoNotCrash() throws Exception {
        signIn();
        openMain();
        await("home loaded", () -> Account.getInstance().getHome() != null);
        // Started without extras, so the screen has no scene.
        driver.start(SceneAddActivity.class);
        driver.steps("type:etName=客厅");
        tap("保存");
        // Saving without a scene shows 参数错误, and the screen stays.
        awaitToast("参数错误");
        driver.steps("click:btRecycler");
        // btRecycler without a scene leaves the editor on top.
        assertTrue(driver.top() instanceof SceneAddActivity);
        driver.start(SceneSortActivity.class);
        tap("保存");
        driver.steps("dialog:确定");
        // Saving the sort screen without a scene, even once confirmed, leaves it on top.
        assertTrue(driver.top() instanceof SceneSortActivity);
    }

    @Test
    public void sceneDetailsOfASceneMissingFromTheTree() throws Exception {
        signIn();
        String room = scene(homeId(), "客厅");
        String sofa = scene(room, "沙发");
        openMain();
        awaitRows(R.id.tvTitle, "客厅");
        driver.steps("item:swipe_target=0");
        awaitRows(R.id.tvTitle, "沙发");
        driver.steps("item:swipe_target=0");
        // Records the path stack while 沙发's details are shown.
        String path = ScenePathHelper.getInstance().getStackPath();
        // a screen for a scene the tree does not hold (as a reminder of a scene binned elsewhere opens it)
        Scene gone = new Scene();
        // "none" is an id the tree has no entry for.
        gone.setSceneId("none");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class).putExtra("SceneDetail", gone));
        driver.steps("back");
        // Opening and leaving that screen must leave the path stack as it was.
        assertEquals(path, ScenePathHelper.getInstance().getStackPath());
        // 沙发 is binned on another phone; the tree comes again without it
        bin(sofa, 1024);
        // Posting this event makes the app load the tree again.
        EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
        // Waits until 客厅 has no children in the loaded tree.
        await("tree without 沙发", () -> SceneTreeHelper.getInstance().getSceneDetails(room).getChildren().isEmpty());
        driver.steps("wait:500;menu:action_edit");
        // Edit still opens the editor filled from the screen's own scene, 沙发, though the tree no
        // longer holds it.
        assertTrue(driver.top() instanceof SceneAddActivity);
        assertEquals("沙发", driver.text("etName"));
    }

    @Test
    public void addTipsOfAHomeOpenTheHomeEditor() throws Exception {
        signIn();
        openMain();
        // Waits for the current home, which is passed to the details screen as its scene.
        await("home loaded", () -> SceneTreeHelper.getInstance().getCurrentHome() != null);
        // a home's own details screen, as a search for it opens it
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
                .putExtra("SceneDetail", SceneTreeHelper.getInstance().getCurrentHome()));
        driver.steps("click:btAddTips");
        // btAddTips on a home's own details opens the home editor, filled with the home's name.
        assertTrue(driver.top() instanceof HomeAddActivity);
        assertEquals("我家", driver.text("etName"));
    }
}

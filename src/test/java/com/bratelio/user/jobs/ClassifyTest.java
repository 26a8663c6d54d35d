/*
 * Drives the app's classify screens end to end against the test server, using the helpers
 * inherited from SceneJobs. Each test signs in and opens a screen. It scripts taps and typing
 * through driver.steps and waits with await for lists or server state. It then checks the rows
 * shown, the toasts, and the classifies or scenes read back through api. The private helpers read
 * the user's classifies under section c1 straight from the server, so what the screen shows can be
 * compared with what was stored. Tests that need a user classify create it on the server before
 * the chooser opens, so it is in the first list the chooser loads.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.user.R;
import com.bratelio.user.ui.activity.ClassifyChooseActivity;
import com.bratelio.user.ui.activity.ClassifySortActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneClassifyActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.activity.SceneIncludeActivity;
import com.bratelio.user.ui.activity.SceneMoveActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Classifies (J20, J21), template scenes (J22), moving a scene (J23) and browsing by classify (J33). */
public class ClassifyTest extends SceneJobs {

    /** Opens the classify chooser as an empty add screen would, once its sections have come. */
    private void openChooser() {
        // The chooser is started directly with a plain intent. Its sections arrive asynchronously
        // and row() gives null until they do, hence the wait for the 衣物 section row.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ClassifyChooseActivity.class));
        await("the sections", () -> row("swipe_target", "衣物") != null);
    }

    /**
     * Reads the tick box of the named chooser row. It throws a NullPointerException if no row with
     * that name is shown, so call it only after awaiting that row.
     */
    private boolean ticked(String name) {
        return ((CheckBox) row("swipe_target", name).findViewById(R.id.cbChild)).isChecked();
    }

    /** The user's own classify under 衣物 (c1), made on the server; its id. */
    private String ownClassify(String name) {
        // secondName is built as section path plus name, e.g. "衣物/围巾" for 围巾, the same form the
        // app is expected to store (see the secondName check in
        // j21_newClassifyUnderASectionKeepsWhatIsTicked). The classify is then read back by name
        // to learn the id the server gave it.
        api("POST", "classify/create", "name", name, "secondName", "衣物/" + name, "parentId", "c1", "icon", "classify/blue.png");
        return userClassify(name).get("classifyId").getAsString();
    }

    private JsonObject userClassify(String name) {
        // Lists the classifyType 3 children of c1 and returns the first whose name matches
        // exactly. It gives null when none does, and with duplicate names only the first in server
        // order.
        for (JsonElement e : api("GET", "classify/list", "classifyType", "3", "parentId", "c1").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Joins the names of c1's children in server order with "|". For example, the four official
     * classifies give "上衣|裤子|鞋子|配饰", and an empty list gives "". This lets the stored order be
     * compared with what the sort screen shows.
     */
    private String serverChildren() {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : api("GET", "classify/list", "classifyType", "3", "parentId", "c1").getAsJsonArray()) {
            // The separator goes in only once the builder holds a name, so the result never starts
            // with "|".
            b.append(b.length() > 0 ? "|" : "").append(e.getAsJsonObject().get("name").getAsString());
        }
        return b.toString();
    }

    @Test
    public void j20_chosenClassifiesTagAndNameTheNewScene() throws Exception {
        signIn();
        startHome();
        driver.steps("click:fabAddScene");
        closeTips();
        driver.steps("dialog:新增分类");
        // Opens the first section (衣物), ticks 上衣 and confirms. The editor should then carry 上衣 as
        // the scene name and its path 衣物/上衣 as the chosen classify.
        when("item:swipe_target=0;dialog:上衣;dialog:确定");

        assertTrue(driver.top() instanceof SceneAddActivity);
        assertEquals("上衣", driver.text("etName"));
        assertEquals("衣物/上衣|新增分类", rowTexts("llClassifyList", R.id.tvChildName));
        closeTips();
        driver.steps("dialog:保存");
        awaitTop(MainActivity.class);
        // classifyList is stored as a JSON string, so its text is searched for 上衣's id c11 rather
        // than parsed.
        assertTrue(serverScene("上衣").get("classifyList").getAsString().contains("\"classifyId\":\"c11\""));
    }

    @Test
    public void j21_newClassifyUnderASectionKeepsWhatIsTicked() throws Exception {
        signIn();
        openChooser();
        driver.steps("item:swipe_target=0;dialog:上衣;dialog:新增;type:etName=围巾");
        when("click:ivIcon");   // once the icons have come
        driver.steps("click:tvConfirm");
        await("the new classify", () -> row("swipe_target", "围巾") != null);

        assertTrue(driver.toasts().contains("新增成功!"));
        assertEquals("衣物/围巾", userClassify("围巾").get("secondName").getAsString());
        // The new classify appears unticked, while the earlier tick on 上衣 survives the list
        // reload.
        assertTrue(ticked("上衣"));
        assertFalse(ticked("围巾"));
    }

    @Test
    public void j21_iconDialogRefusesNoNameNoIconAndATakenName() throws Exception {
        signIn();
        openChooser();
        // Confirming with nothing filled in is refused for the name first. With a name but no
        // icon, it is refused for the icon. The checks follow that order.
        driver.steps("item:swipe_target=0;dialog:新增;click:tvConfirm");
        assertEquals("请输入分类名称", lastToast());
        driver.steps("type:etName=上衣;click:tvConfirm");
        assertEquals("请选择分类图标", lastToast());
        when("click:ivIcon");
        driver.steps("click:tvConfirm");
        // 上衣 already exists under 衣物, so the refusal comes from the server. The stored children
        // stay the four official ones.
        await("the server's answer", () -> lastToast().equals("分类名称已存在"));
        assertEquals("上衣|裤子|鞋子|配饰", serverChildren());
    }

    @Test
    public void j21_renameOwnClassifyWithANewIcon() throws Exception {
        signIn();
        ownClassify("围巾");
        openChooser();
        driver.steps("item:swipe_target=0");
        // Long-pressing the user's own classify opens its menu of 修改, 排序 and 删除. On an official
        // classify the long press only shows a toast (see j21_officialClassifiesCannotBeChanged).
        row("swipe_target", "围巾").performLongClick();
        driver.steps("dialog:修改;type:etName=丝巾");
        when("click:ivIcon");
        driver.steps("click:tvConfirm");
        await("the renamed classify", () -> row("swipe_target", "丝巾") != null);

        assertEquals("修改成功!", lastToast());
        JsonObject renamed = userClassify("丝巾");
        assertEquals("衣物/丝巾", renamed.get("secondName").getAsString());
        // The icon picked by tapping ivIcon replaces the blue one the classify was created with.
        assertEquals("classify/red.png", renamed.get("icon").getAsString());
    }

    @Test
    public void j21_sortByDraggingTheHandle() throws Exception {
        signIn();
        ownClassify("围巾");
        openChooser();
        driver.steps("item:swipe_target=0");
        row("swipe_target", "围巾").performLongClick();
        driver.steps("dialog:排序");
        assertTrue(driver.top() instanceof ClassifySortActivity);
        // The sort screen lists the official classifies followed by the user's own, in stored
        // order.
        await("the classifies", () -> rowTexts("swipe_target", R.id.tvName).equals("上衣|裤子|鞋子|配饰|围巾"));

        // Dragging row 0 to position 4 moves 上衣 to the end, so "上衣|裤子|鞋子|配饰|围巾" becomes
        // "裤子|鞋子|配饰|围巾|上衣".
        driver.steps("drag:swipe_target=0>4");
        await("the new order", () -> rowTexts("swipe_target", R.id.tvName).equals("裤子|鞋子|配饰|围巾|上衣"));
        // Waiting for both the stored order and the end of loading keeps the following back step
        // from leaving before the save has finished.
        await("the order saved", () -> serverChildren().equals("裤子|鞋子|配饰|围巾|上衣") && !loading());

        // back in the chooser the new order shows
        driver.steps("back");
        await("the chooser's order", () -> rowTexts("swipe_target", R.id.tvChildName).startsWith("裤子"));
        // The chooser reloads in the new order and keeps its trailing 新增 row after the classifies.
        assertEquals("裤子|鞋子|配饰|围巾|上衣|新增", rowTexts("swipe_target", R.id.tvChildName));
    }

    @Test
    public void j21_aSortTheServerRefusesShowsTheStoredOrder() throws Exception {
        signIn();
        String scarf = ownClassify("围巾");
        openChooser();
        driver.steps("item:swipe_target=0");
        row("swipe_target", "围巾").performLongClick();
        driver.steps("dialog:排序");
        await("the classifies", () -> rowTexts("swipe_target", R.id.tvName).equals("上衣|裤子|鞋子|配饰|围巾"));
        // With 围巾 gone from the server, the sort screen still holds a classify the server no
        // longer has, so the next save is refused.
        api("POST", "classify/delete", "classifyId", scarf);   // meanwhile, on another phone

        driver.steps("drag:swipe_target=0>2");
        awaitToast("排序的分类不在该分类下");
        // After the refusal the screen reloads from the server. 围巾 is dropped and the dragged
        // order is not kept.
        await("the stored order", () -> rowTexts("swipe_target", R.id.tvName).equals("上衣|裤子|鞋子|配饰") && !loading());
    }

    @Test
    public void j21_deleteOwnClassify() throws Exception {
        signIn();
        ownClassify("围巾");
        openChooser();
        driver.steps("item:swipe_target=0");
        row("swipe_target", "围巾").performLongClick();
        driver.steps("dialog:删除;dialog:确定");
        await("the list without it", () -> row("swipe_target", "围巾") == null);

        assertEquals("删除成功!", lastToast());
        assertNull(userClassify("围巾"));
    }

    @Test
    public void j21_officialClassifiesCannotBeChanged() throws Exception {
        signIn();
        openChooser();
        driver.steps("item:swipe_target=0");
        row("swipe_target", "上衣").performLongClick();

        assertEquals("无法操作官方分类", lastToast());
        // Passes when no dialog has been made at all, or when the latest one is not showing.
        assertTrue("no menu opens", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j22_includeATemplateSceneUnderTheHome() throws Exception {
        signIn();
        startHome();
        driver.steps("click:fabAddScene");
        closeTips();
        driver.steps("click:btInclude");
        assertTrue(driver.top() instanceof SceneIncludeActivity);
        await("the templates", () -> rowTexts("swipe_target", R.id.tvName).length() > 0);
        // The template list offers exactly two scenes, in this order.
        assertEquals("衣柜|床头柜", rowTexts("swipe_target", R.id.tvName));

        driver.steps("click:btInclude;dialog:确定");
        awaitTop(MainActivity.class);
        assertTrue(driver.toasts().contains("引入成功"));
        JsonObject wardrobe = serverScene("衣柜");
        assertEquals(homeId(), wardrobe.get("parentId").getAsString());
        // Including the wardrobe also brings its three child scenes under it.
        assertEquals(3, wardrobe.getAsJsonArray("children").size());
        await("the home's list", () -> rowTexts("swipe_target", R.id.tvTitle).contains("衣柜"));
    }

    @Test
    public void j23_moveASceneIntoAnother() throws Exception {
        signIn();
        // The bedroom's id is kept so the moved scene's parentId can be compared with it at the
        // end.
        String home = homeId(), bedroom = scene(home, "卧室");
        scene(home, "书柜");
        startHome();
        openSceneMenu("书柜", "action_edit", SceneAddActivity.class);
        driver.steps("click:btMove");
        assertTrue(driver.top() instanceof SceneMoveActivity);
        await("the tree", () -> row("recyclerView", "我家") != null);

        // Opens the second row of the move tree and picks 书柜 itself as the target. That is refused
        // with a toast and nothing moves, so 卧室 is picked next.
        driver.steps("item:recyclerView=1;dialog:书柜");
        assertEquals("目标场景与当前场景一致", lastToast());
        driver.steps("dialog:卧室;dialog:确定");
        awaitTop(MainActivity.class);

        assertTrue(driver.toasts().contains("移动成功"));
        assertEquals(bedroom, serverScene("书柜").get("parentId").getAsString());
    }

    @Test
    public void j33_browseAClassifyAndNarrowItBySubClassify() throws Exception {
        signIn();
        String home = homeId();
        // Each scene is tagged with one sub-classify id. c11 and c12 sit under 衣物, and c21 does
        // not, so 零食柜 must stay off that tab.
        scene(home, "衬衫", "classifyList", tags("c11"));
        scene(home, "裤架", "classifyList", tags("c12"));
        scene(home, "零食柜", "classifyList", tags("c21"));
        startHome();
        drawer("nav_classify", SceneClassifyActivity.class);
        when("dialog:衣物");   // its tab, once the classifies have come
        await("the classify's scenes", () -> pageRows(R.id.tvName).contains("裤架"));
        // Only scenes tagged with 衣物's children show: 衬衫 (c11) and 裤架 (c12).
        assertEquals("衬衫|裤架", pageRows(R.id.tvName));

        page().findViewById(R.id.llFilter).performClick();
        await("the filter's sub-classifies", () -> driver.view("rlItem") != null);
        ViewPager pager = (ViewPager) driver.view("viewPager");
        // Narrowing by a sub-classify must not rename the current tab.
        assertEquals("the tab keeps its name", "衣物", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
        driver.steps("dialog:上衣");
        await("the narrowed list", () -> !pageRows(R.id.tvName).contains("裤架"));
        assertEquals("衬衫", pageRows(R.id.tvName));
        // The filter header then shows the full path of the chosen sub-classify.
        assertEquals("衣物/上衣", ((android.widget.TextView) page().findViewById(R.id.tvName)).getText().toString());

        ((RecyclerView) page().findViewById(R.id.swipe_target)).getChildAt(0).performClick();
        awaitTop(SceneDetailActivity.class);
    }

    @Test
    public void j33_unclassifiedScenesOpenInTheEditor() throws Exception {
        signIn();
        scene(homeId(), "杂物");
        startHome();
        drawer("nav_classify", SceneClassifyActivity.class);
        await("the unclassified scenes", () -> pageRows(R.id.tvName).contains("杂物"));
        // With no classify tab chosen, the page lists unclassified scenes, here 杂物 alongside 我家
        // and 暂存区.
        assertEquals("我家|杂物|暂存区", pageRows(R.id.tvName));

        RecyclerView rv = page().findViewById(R.id.swipe_target);
        // Row 1 is 杂物. An unclassified scene opens in the editor rather than in the detail screen.
        rv.getChildAt(1).performClick();
        awaitTop(SceneAddActivity.class);
        assertEquals("杂物", driver.text("etName"));
    }

    @Test
    public void j33_aPageThatFailedComesAgain() throws Exception {
        signIn();
        for (int i = 1; i <= 10; i++) scene(homeId(), "杂物" + i);
        startHome();   // with 我家 and 暂存区: 12 unclassified scenes
        drawer("nav_classify", SceneClassifyActivity.class);
        await("the unclassified scenes", () -> pageRows(R.id.tvName).contains("杂物"));
        RecyclerView list = page().findViewById(R.id.swipe_target);
        BaseQuickAdapter<?, ?> scenes = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The 12 unclassified scenes come in pages of ten. Loading must end before scrolling, so
        // the scroll asks for the second page and not the first again.
        await("the first page", () -> scenes.getData().size() == 10 && !loading());
        withTokenRefused(() -> list.scrollToPosition(10));   // the server refuses the next page
        // The count reaching exactly 12 shows the refused page was asked for again rather than
        // skipped.
        await("the second page", () -> scenes.getData().size() == 12);
    }
}

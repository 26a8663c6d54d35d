package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Classifies (J20, J21), template scenes (J22), moving a scene (J23) and browsing by classify (J33). */
public class ClassifyTest extends SceneJobs {

    /** Opens the classify chooser as an empty add screen would, once its sections have come. */
    private void openChooser() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ClassifyChooseActivity.class));
        driver.waitUntil(() -> row("swipe_target", "衣物") != null, 5000);
    }

    private boolean ticked(String name) {
        return ((CheckBox) row("swipe_target", name).findViewById(R.id.cbChild)).isChecked();
    }

    /** The user's own classify under 衣物 (c1), made on the server; its id. */
    private String ownClassify(String name) throws Exception {
        api("POST", "classify/create", "name", name, "secondName", "衣物/" + name, "parentId", "c1", "icon", "classify/blue.png");
        return userClassify(name).get("classifyId").getAsString();
    }

    private JsonObject userClassify(String name) throws Exception {
        for (JsonElement e : api("GET", "classify/list", "classifyType", "3", "parentId", "c1").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private String serverChildren() throws Exception {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : api("GET", "classify/list", "classifyType", "3", "parentId", "c1").getAsJsonArray()) {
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
        driver.waitUntil(() -> row("swipe_target", "衣物") != null, 5000);
        driver.steps("item:swipe_target=0;dialog:上衣;dialog:确定");

        assertTrue(driver.top() instanceof SceneAddActivity);
        assertEquals("上衣", driver.text("etName"));
        assertEquals("衣物/上衣|新增分类", rowTexts("llClassifyList", R.id.tvChildName));
        closeTips();
        driver.steps("dialog:保存");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 5000);
        assertTrue(serverScene("上衣").get("classifyList").getAsString().contains("\"classifyId\":\"c11\""));
    }

    @Test
    public void j21_newClassifyUnderASectionKeepsWhatIsTicked() throws Exception {
        signIn();
        openChooser();
        driver.steps("item:swipe_target=0;dialog:上衣;dialog:新增;wait:500;type:etName=围巾;click:ivIcon;click:tvConfirm");
        driver.waitUntil(() -> row("swipe_target", "围巾") != null, 5000);

        assertTrue(driver.toasts().contains("新增成功!"));
        assertEquals("衣物/围巾", userClassify("围巾").get("secondName").getAsString());
        assertTrue(ticked("上衣"));
        assertFalse(ticked("围巾"));
    }

    @Test
    public void j21_iconDialogRefusesNoNameNoIconAndATakenName() throws Exception {
        signIn();
        openChooser();
        driver.steps("item:swipe_target=0;dialog:新增;wait:500;click:tvConfirm");
        assertEquals("请输入分类名称", lastToast());
        driver.steps("type:etName=上衣;click:tvConfirm");
        assertEquals("请选择分类图标", lastToast());
        driver.steps("click:ivIcon;click:tvConfirm");
        driver.waitUntil(() -> lastToast().equals("分类名称已存在"), 5000);

        assertEquals("分类名称已存在", lastToast());
        assertEquals("上衣|裤子|鞋子|配饰", serverChildren());
    }

    @Test
    public void j21_renameOwnClassifyWithANewIcon() throws Exception {
        signIn();
        ownClassify("围巾");
        openChooser();
        driver.steps("item:swipe_target=0");
        row("swipe_target", "围巾").performLongClick();
        driver.steps("dialog:修改;wait:500;type:etName=丝巾;click:ivIcon;click:tvConfirm");
        driver.waitUntil(() -> row("swipe_target", "丝巾") != null, 5000);

        assertEquals("修改成功!", lastToast());
        JsonObject renamed = userClassify("丝巾");
        assertEquals("衣物/丝巾", renamed.get("secondName").getAsString());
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
        driver.waitUntil(() -> rowTexts("swipe_target", R.id.tvName).equals("上衣|裤子|鞋子|配饰|围巾"), 5000);

        drag((RecyclerView) driver.view("swipe_target"), 0, 4);
        driver.waitUntil(() -> rowTexts("swipe_target", R.id.tvName).endsWith("围巾|上衣"), 5000);
        assertEquals("裤子|鞋子|配饰|围巾|上衣", serverChildren());

        // back in the chooser the new order shows
        driver.steps("back");
        driver.waitUntil(() -> rowTexts("swipe_target", R.id.tvChildName).startsWith("裤子"), 5000);
        assertEquals("裤子|鞋子|配饰|围巾|上衣|新增", rowTexts("swipe_target", R.id.tvChildName));
    }

    /** Drags row from by its ivSort handle down past row to, as a finger would. */
    private void drag(RecyclerView rv, int from, int to) {
        View source = rv.findViewHolderForAdapterPosition(from).itemView, target = rv.findViewHolderForAdapterPosition(to).itemView;
        View handle = source.findViewById(R.id.ivSort);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        rv.offsetDescendantRectToMyCoords(handle, r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        float endY = y + target.getBottom() - source.getBottom() + source.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10, 0));
            driver.steps("wait:20");
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, endY, 0));
        driver.steps("wait:500");
    }

    @Test
    public void j21_deleteOwnClassify() throws Exception {
        signIn();
        ownClassify("围巾");
        openChooser();
        driver.steps("item:swipe_target=0");
        row("swipe_target", "围巾").performLongClick();
        driver.steps("dialog:删除;dialog:确定");
        driver.waitUntil(() -> row("swipe_target", "围巾") == null, 5000);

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
        driver.waitUntil(() -> rowTexts("swipe_target", R.id.tvName).length() > 0, 5000);
        assertEquals("衣柜|床头柜", rowTexts("swipe_target", R.id.tvName));

        driver.steps("click:btInclude;dialog:确定");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 5000);
        assertTrue(driver.toasts().contains("引入成功"));
        JsonObject wardrobe = serverScene("衣柜");
        assertEquals(homeId(), wardrobe.get("parentId").getAsString());
        assertEquals(3, wardrobe.getAsJsonArray("children").size());
        driver.waitUntil(() -> rowTexts("swipe_target", R.id.tvTitle).contains("衣柜"), 5000);
    }

    @Test
    public void j23_moveASceneIntoAnother() throws Exception {
        signIn();
        String home = homeId(), bedroom = scene("卧室", home, "", false);
        scene("书柜", home, "", false);
        startHome();
        driver.waitUntil(() -> row("swipe_target", "书柜") != null, 5000);
        row("swipe_target", "书柜").performClick();
        driver.steps("wait:500");
        assertTrue(driver.top() instanceof SceneDetailActivity);
        driver.steps("menu:action_edit;click:btMove");
        assertTrue(driver.top() instanceof SceneMoveActivity);
        driver.waitUntil(() -> row("recyclerView", "我家") != null, 5000);

        driver.steps("item:recyclerView=1;dialog:书柜");
        assertEquals("目标场景与当前场景一致", lastToast());
        driver.steps("dialog:卧室;dialog:确定");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 5000);

        assertTrue(driver.toasts().contains("移动成功"));
        assertEquals(bedroom, serverScene("书柜").get("parentId").getAsString());
    }

    /** The page of the classify pager now shown. */
    private View currentPage() {
        ViewPager pager = (ViewPager) driver.view("viewPager");
        if (pager == null || pager.getAdapter() == null) return null;
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private String pageRows() {
        StringBuilder out = new StringBuilder();
        RecyclerView rv = currentPage() == null ? null : currentPage().findViewById(R.id.swipe_target);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            View name = rv.getChildAt(i).findViewById(R.id.tvName);
            if (name != null) out.append(out.length() > 0 ? "|" : "").append(((android.widget.TextView) name).getText());
        }
        return out.toString();
    }

    @Test
    public void j33_browseAClassifyAndNarrowItBySubClassify() throws Exception {
        signIn();
        String home = homeId();
        scene("衬衫", home, tags("c11"), false);
        scene("裤架", home, tags("c12"), false);
        scene("零食柜", home, tags("c21"), false);
        startHome();
        drawer("nav_classify", SceneClassifyActivity.class);
        driver.waitUntil(() -> driver.view("tvTabName") != null, 5000);
        driver.steps("dialog:衣物");
        driver.waitUntil(() -> pageRows().contains("裤架"), 5000);
        assertEquals("衬衫|裤架", pageRows());

        currentPage().findViewById(R.id.llFilter).performClick();
        driver.waitUntil(() -> driver.view("rlItem") != null, 5000);
        driver.steps("dialog:上衣");
        driver.waitUntil(() -> !pageRows().contains("裤架"), 5000);
        assertEquals("衬衫", pageRows());
        assertEquals("衣物/上衣", ((android.widget.TextView) currentPage().findViewById(R.id.tvName)).getText().toString());

        ((RecyclerView) currentPage().findViewById(R.id.swipe_target)).getChildAt(0).performClick();
        driver.steps("wait:300");
        assertTrue(driver.top() instanceof SceneDetailActivity);
    }

    @Test
    public void j33_unclassifiedScenesOpenInTheEditor() throws Exception {
        signIn();
        scene("杂物", homeId(), "", false);
        startHome();
        drawer("nav_classify", SceneClassifyActivity.class);
        driver.waitUntil(() -> pageRows().contains("杂物"), 5000);
        assertEquals("我家|杂物|暂存区", pageRows());

        RecyclerView rv = currentPage().findViewById(R.id.swipe_target);
        rv.getChildAt(1).performClick();
        driver.steps("wait:300");
        assertTrue(driver.top() instanceof SceneAddActivity);
        assertEquals("杂物", driver.text("etName"));
    }
}

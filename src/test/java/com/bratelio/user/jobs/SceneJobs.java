package com.bratelio.user.jobs;

import android.app.Activity;

import com.bratelio.user.AppTest;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.utils.TasksUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;

/** What the scene job tests share: a fresh app, a signed-in user's home, the tips the screens show. */
abstract class SceneJobs extends AppTest {

    /** The privacy prompt was agreed to on an earlier start. */
    @Before
    public void privacyAgreed() {
        TasksUtils.saveDataToSp("PrivacyProtect", "agree");
    }

    /** Opens the signed-in user's home screen once the scene tree (with the temp station) has come. */
    protected void startHome() {
        api("GET", "user/scene/tempstation");   // as MainActivity asks on its first start, before the tree is read
        driver.start(MainActivity.class);
        await("the scene tree", () -> SceneTreeHelper.getInstance().getTempStation() != null);
        Scene home = SceneTreeHelper.getInstance().getCurrentHome();
        if (home != null && (home.getChildren() == null || home.getChildren().isEmpty())) {
            closeTips(1600);   // an empty home points at its add button with a tip, 1.5 s after it is shown
        }
    }

    /** The classifyList text of a scene tagged with these official classifies (as the app writes it). */
    protected String tags(String... ids) {
        JsonArray all = api("GET", "classify/list", "classifyType", "1").getAsJsonArray(), chosen = new JsonArray();
        for (JsonElement e : all) {
            for (String id : ids) if (id.equals(e.getAsJsonObject().get("classifyId").getAsString())) chosen.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("classifyList", chosen);
        return o.toString();
    }

    /** Lets the add screen's tips show (they come 0.4 and 0.8 s after it opens), then taps them away. */
    protected void closeTips() {
        closeTips(900);
    }

    /** Runs the app's clock ms, then closes the tip popups shown meanwhile as a user taps them away. */
    protected void closeTips(int ms) {
        driver.steps("wait:" + ms);
        while (driver.view("tipsText") != null) driver.steps("back");
    }

    /** Opens the scene of that name from the front list, then that menu item of its screen; waits for the screen it opens. */
    protected void openSceneMenu(String name, String menu, Class<? extends Activity> screen) {
        await("the scene " + name, () -> row("swipe_target", name) != null);
        row("swipe_target", name).performClick();
        awaitTop(SceneDetailActivity.class);
        driver.steps("menu:" + menu);
        awaitTop(screen);
    }

    /** Picks that drawer item and waits for the screen it opens. */
    protected void drawer(String item, Class<? extends Activity> screen) {
        driver.steps("menu:" + item);
        awaitTop(screen);
    }
}

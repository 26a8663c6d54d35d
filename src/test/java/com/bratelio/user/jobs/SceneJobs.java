package com.bratelio.user.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratelio.user.AppTest;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.utils.TasksUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the scene job tests share: a fresh app, a signed-in user's home, the server asked over HTTP. */
abstract class SceneJobs extends AppTest {

    /** The privacy prompt was agreed to on an earlier start. */
    @Before
    public void privacyAgreed() {
        TasksUtils.saveDataToSp("PrivacyProtect", "agree");
    }

    /** Opens the signed-in user's home screen once the scene tree (with the temp station) has come. */
    protected void startHome() throws Exception {
        api("GET", "user/scene/tempstation");   // as MainActivity asks on its first start, before the tree is read
        driver.start(MainActivity.class);
        driver.waitUntil(() -> SceneTreeHelper.getInstance().getTempStation() != null, 5000);
        Scene home = SceneTreeHelper.getInstance().getCurrentHome();
        if (home != null && (home.getChildren() == null || home.getChildren().isEmpty())) {
            // an empty home points at its add button with a tip: tap it away
            driver.waitUntil(() -> driver.view("tipsText") != null, 2500);
            closeTips();
        }
    }

    /** The id of the signed-in user's home 我家 on the server. */
    protected String homeId() throws Exception {
        return serverScene("我家").get("sceneId").getAsString();
    }

    /** Asks the server stand-in's app API as the signed-in user; the answer's data (code must be 0). */
    protected JsonElement api(String method, String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/api/v1/" + path + (get ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", Account.getInstance().getToken());
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        JsonObject o = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        if (o.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + o);
        return o.get("data");
    }

    /** Makes a scene on the server under parentId (with classifyList text, e.g. from {@link #tags}); its id. */
    protected String scene(String name, String parentId, String classifyList, boolean hasGoods) throws Exception {
        return api("POST", "user/scene/create", "parentId", parentId, "name", name, "classifyList", classifyList,
                "hasGoods", String.valueOf(hasGoods)).getAsJsonObject().get("sceneId").getAsString();
    }

    /** The classifyList text of a scene tagged with these official classifies (as the app writes it). */
    protected String tags(String... ids) throws Exception {
        JsonArray all = api("GET", "classify/list", "classifyType", "1").getAsJsonArray(), chosen = new JsonArray();
        for (JsonElement e : all) {
            for (String id : ids) if (id.equals(e.getAsJsonObject().get("classifyId").getAsString())) chosen.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("classifyList", chosen);
        return o.toString();
    }

    /** The signed-in user's scene on the server, found by name anywhere in the tree, or null. */
    protected JsonObject serverScene(String name) throws Exception {
        return find(api("GET", "user/scene/tree").getAsJsonArray(), name);
    }

    private static JsonObject find(JsonArray list, String name) {
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            if (name.equals(s.get("name").getAsString())) return s;
            if (s.has("children") && s.get("children").isJsonArray()) {
                JsonObject f = find(s.getAsJsonArray("children"), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Texts of that view id in the rows of the front list (a RecyclerView or layout) with id list, in order, "|"-joined. */
    protected String rowTexts(String list, int id) {
        StringBuilder out = new StringBuilder();
        ViewGroup rv = (ViewGroup) driver.view(list);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) out.append(out.length() > 0 ? "|" : "").append(t.getText());
        }
        return out.toString();
    }

    /** The row of the front list with id list that shows text, or null. */
    protected View row(String list, String text) {
        ViewGroup rv = (ViewGroup) driver.view(list);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Lets the tip popups show, then closes them as a user taps them away. */
    protected void closeTips() {
        driver.steps("wait:900");
        while (driver.view("tipsText") != null) driver.steps("back");
    }

    /** Picks that drawer item and waits for the screen it opens. */
    protected void drawer(String item, Class<?> screen) {
        driver.steps("menu:" + item);
        driver.waitUntil(() -> screen.isInstance(driver.top()), 3000);
    }

    /** The last toast shown, or "". */
    protected String lastToast() {
        return driver.toasts().isEmpty() ? "" : driver.toasts().get(driver.toasts().size() - 1);
    }
}

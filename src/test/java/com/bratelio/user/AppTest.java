package com.bratelio.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.UserLogHelper;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.utils.TasksUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Base of the job tests: the app as LaunchApp runs it (same screen, native graphics), the server
 * stand-in in-process (one per JVM, its store reset before each test), permissions granted and the
 * system stand-ins installed (by {@link AppDriver}); {@link #driver} drives the app quietly. The
 * helpers the job tests share: waiting for what the app shows, reading lists, asking the server.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /** The password {@link #signIn()} registers with. */
    protected static final String PASSWORD = "123456";
    /** How long a wait may last before it fails; a wait that is met ends at once. */
    protected static final long WAIT = 30_000;
    protected StubServer server;
    protected AppDriver driver;
    protected String serverUrl;

    @Before
    public void startApp() throws Exception {
        serverUrl = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        int port = URI.create(serverUrl).getPort();
        // another run on this machine (LaunchApp or tests) may hold the port for a while: wait for it
        for (long end = System.currentTimeMillis() + 300_000; server == null; Thread.sleep(1000)) {
            try {
                server = StubServer.start(port);
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                System.out.println("port " + port + " is busy (another run?): waiting");
            }
        }
        server.reset();
        driver = new AppDriver(false);
    }

    @After
    public void finishApp() throws Exception {
        if (driver != null) driver.finishAll();
        AppDriver.newProcess();   // each test starts the app's singletons empty, as a new process would
        // FileProvider keeps the folders of the first app that asked it, and each test's app has others
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Registers a fresh user on the server stand-in (SMS code, then user/register over HTTP) and
     * keeps the account in the app as LoginActivity does on success; returns the mobile.
     */
    protected String signIn() {
        String mobile = "13" + (100000000 + new Random().nextInt(900000000));
        api("POST", "user/sms", "mobile", mobile, "usetype", "register");
        JsonObject user = api("POST", "user/register", "mobile", mobile, "password", PASSWORD,
                "verifyCode", server.smsCode(mobile)).getAsJsonObject();
        Account.getInstance().setLogin(true);
        Account.getInstance().setMobile(mobile);
        Account.getInstance().setPassword(PASSWORD);
        Account.getInstance().setUserId(user.get("userId").getAsString());
        Account.getInstance().setToken(user.get("token").getAsString());
        UserLogHelper.getInstance().setLoginTime();
        EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
        return mobile;
    }

    // ---- waiting for the app: each wait ends as soon as what it waits for has come ----

    /** Idles the app until cond holds; fails naming what after {@link #WAIT} ms (generous: CI is slow). */
    protected void await(String what, BooleanSupplier cond) {
        assertTrue("waited for " + what, driver.waitUntil(cond, WAIT));
    }

    protected void awaitTop(Class<? extends Activity> type) {
        await(type.getSimpleName(), () -> type.isInstance(driver.top()));
    }

    protected void awaitToast(String text) {
        await("toast " + text, () -> driver.toasts().contains(text));
    }

    /** Does action while the server refuses the user's token (it answers "请先登录"), then gives it back. */
    protected void withTokenRefused(Runnable action) {
        String token = Account.getInstance().getToken();
        Account.getInstance().setToken("lapsed");
        action.run();
        awaitToast("请先登录");
        Account.getInstance().setToken(token);
    }

    /**
     * Does each step (see {@link AppDriver}) as soon as it can be done: waits while its view, row
     * or text is not shown yet (or a dialog is still in front of it).
     */
    protected void when(String steps) {
        for (String step : steps.split(";")) {
            AssertionError[] last = {null};
            if (!driver.waitUntil(() -> {
                try {
                    driver.steps(step);
                    return true;
                } catch (AssertionError e) {
                    String m = String.valueOf(e.getMessage());
                    if (!m.startsWith("no visible view") && !m.startsWith("nothing shows") && !m.startsWith("no row")
                            && !m.endsWith("is not laid out")) throw e;
                    last[0] = e;
                    return false;
                }
            }, WAIT)) throw last[0];
        }
    }

    /** Whether a wait tip (正在加载 ...) is in front, as while the screen asks the server. */
    protected boolean loading() {
        return driver.view("qmui_tip_content_id") != null;
    }

    /** The last toast shown, or "". */
    protected String lastToast() {
        List<String> t = driver.toasts();
        return t.isEmpty() ? "" : t.get(t.size() - 1);
    }

    /** Opens the main screen as on a start after the privacy prompt was agreed to. */
    protected void openMain() {
        TasksUtils.saveDataToSp("PrivacyProtect", "agree");
        driver.start(MainActivity.class);
    }

    // ---- reading the screen ----

    /** Texts of that view id in the rows of the front list (RecyclerView or layout) with id list, in order, "|"-joined. */
    protected String rowTexts(String list, int id) {
        return rowTexts((ViewGroup) driver.view(list), id);
    }

    protected static String rowTexts(ViewGroup rv, int id) {
        StringBuilder out = new StringBuilder();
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
            if (withText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        return null;
    }

    /** The visible view in v's tree that shows text, or null. */
    protected static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The page the front ViewPager viewPager shows now, null before it has one. */
    protected View page() {
        ViewPager pager = (ViewPager) driver.view("viewPager");
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Texts of that view id in the rows of the shown page's list swipe_target, "|"-joined. */
    protected String pageRows(int id) {
        return page() == null ? "" : rowTexts((ViewGroup) page().findViewById(R.id.swipe_target), id);
    }

    // ---- the server stand-in, asked over HTTP as the signed-in user ----

    /** Sends params (name, value, ...) to the app API (path under /api/v1/) with the user's token; the answer. */
    protected JsonObject call(String method, String path, String... params) {
        try {
            return send(method, path, params);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject send(String method, String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/api/v1/" + path + (get ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if (Account.getInstance().getToken() != null) c.setRequestProperty("token", Account.getInstance().getToken());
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
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    /** As {@link #call}, for an answer that must be code 0; its data. */
    protected JsonElement api(String method, String path, String... params) {
        JsonObject o = call(method, path, params);
        if (o.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + o);
        return o.get("data");
    }

    /** Makes a scene on the server under parentId ("" for a home), with more params (name, value, ...); its id. */
    protected String scene(String parentId, String name, String... more) {
        String[] params = Arrays.copyOf(new String[]{"parentId", parentId, "name", name}, 4 + more.length);
        System.arraycopy(more, 0, params, 4, more.length);
        return api("POST", "user/scene/create", params).getAsJsonObject().get("sceneId").getAsString();
    }

    /** The signed-in user's scene on the server, found by name anywhere in the tree, or null. */
    protected JsonObject serverScene(String name) {
        return find(api("GET", "user/scene/tree").getAsJsonArray(), name);
    }

    private static JsonObject find(JsonArray list, String name) {
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            if (name.equals(s.get("name").getAsString())) return s;
            JsonObject f = s.has("children") && s.get("children").isJsonArray() ? find(s.getAsJsonArray("children"), name) : null;
            if (f != null) return f;
        }
        return null;
    }

    /** The id of the signed-in user's home 我家 on the server. */
    protected String homeId() {
        return serverScene("我家").get("sceneId").getAsString();
    }
}

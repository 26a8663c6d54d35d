package com.bratelio.user;

import androidx.core.content.FileProvider;

import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.logic.UserLogHelper;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import server.StubServer;

/**
 * Base of the job tests: the app as LaunchApp runs it (same screen, native graphics), the server
 * stand-in in-process (one per JVM, its store reset before each test), permissions granted and the
 * system stand-ins installed (by {@link AppDriver}); {@link #driver} drives the app quietly.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /** The password {@link #signIn()} registers with. */
    protected static final String PASSWORD = "123456";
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

    /** The app's singletons: each test starts them empty, as a new process would. */
    private static final String[] SINGLETONS = {"logic.Account", "logic.UserLogHelper", "logic.SceneTreeHelper",
            "logic.ActivityManager", "logic.TransferRefresh", "logic.SceneClassifyHelper", "logic.ScenePathHelper",
            "logic.SceneRemindHelper", "logic.RedTipsRecycler", "logic.RedTipsShare", "logic.RedTipsTempStation",
            "logic.RedTipsClassify", "logic.CrashHandler", "logic.ImageProxy", "net.OkHttp"};
    private static final String[] SDK_SINGLETONS = {"cn.net.dalralor.adsdk.NxAdSdk", "cn.net.dalralor.adsdk.DeviceInfo2",
            "cn.net.dalralor.adsdk.models.AdApiClient", "ad.sdk.EventDispatcher", "ad.download.DownloadRegistry",
            "com.azhon.appupdate.manager.DownloadManager"};

    @After
    public void finishApp() throws Exception {
        if (driver != null) driver.finishAll();
        for (String name : SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName("com.bratelio.user." + name), "instance", null);
        }
        for (String name : SDK_SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
        ReflectionHelpers.setStaticField(UIHelper.class, "isUploadDevice", false);
        // FileProvider keeps the folders of the first app that asked it, and each test's app has others
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // the next test's start installs the crash handler again: it must not hand on to this one
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Registers a fresh user on the server stand-in (SMS code, then user/register over HTTP) and
     * keeps the account in the app as LoginActivity does on success; returns the mobile.
     */
    protected String signIn() throws Exception {
        String mobile = "13" + (100000000 + new Random().nextInt(900000000));
        post("user/sms", "mobile=" + mobile + "&usetype=register");
        JsonObject user = post("user/register", "mobile=" + mobile + "&password=" + PASSWORD
                + "&verifyCode=" + server.smsCode(mobile)).getAsJsonObject("data");
        Account.getInstance().setLogin(true);
        Account.getInstance().setMobile(mobile);
        Account.getInstance().setPassword(PASSWORD);
        Account.getInstance().setUserId(user.get("userId").getAsString());
        Account.getInstance().setToken(user.get("token").getAsString());
        UserLogHelper.getInstance().setLoginTime();
        EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
        return mobile;
    }

    /** POSTs a form to the server stand-in's app API (path under /api/v1/); the answer must be code 0. */
    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/api/v1/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            if (o.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + o);
            return o;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}

/*
 * Robolectric tests for launch and account flows. Each test arranges state through TasksUtils
 * preferences, the shadow connectivity and package managers, and the stub server's data, then
 * drives screens with driver steps and waits for toasts or for a given activity on top. Saving
 * "VerName" as 1.0.0 before launching makes the launcher treat the start as a repeat, since the
 * first-launch guide is what stores that value. Helpers at the end simulate a process restart by
 * clearing singletons, read the drawer header, agree to the privacy prompt, and read per-user
 * lists out of the stub server by reflection.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bratelio.user.AppTest;
import com.bratelio.user.R;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.logic.UserLogHelper;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.activity.ChangeMobileActivity;
import com.bratelio.user.ui.activity.LoginActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.PwdForgetActivity;
import com.bratelio.user.ui.activity.RegisterActivity;
import com.bratelio.user.ui.activity.SettingActivity;
import com.bratelio.user.ui.activity.SplashActivity;
import com.bratelio.user.utils.TasksUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Start and account: launch, auto-login, splash ads, log in, register, passwords, mobile, log out. */
public class StartAccountTest extends AppTest {
    /**
     * The application context, used for system services, the package manager, and the cache and
     * files directories.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Null active network info makes the device look offline. The launcher must still reach the
     * main screen, warning with a toast instead of stopping.
     */
    @Test
    public void offlineLaunchWarnsAndOpensMain() {
        TasksUtils.saveDataToSp("VerName", "1.0.0");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        driver.startLauncher();

        awaitTop(MainActivity.class);
        assertTrue(driver.toasts().contains("请检查网络设置"));
    }

    /**
     * signIn saves the credentials, and newProcess then drops the in-memory account, so the splash
     * must log in from what was saved. The header showing the mobile proves that login succeeded.
     */
    @Test
    public void splashLogsInWithTheSavedAccountAndShowsTheNetworkAd() throws Exception {
        String mobile = signIn();
        newProcess();
        TasksUtils.saveDataToSp("VerName", "1.0.0");

        driver.startLauncher();

        await("the splash ad", this::splashAdShown);
        assertNull("the login spinner over the ad", driver.view("loadingView"));
        awaitTop(MainActivity.class);
        assertEquals(mobile, header());
    }

    /**
     * The saved password is changed before the simulated restart, so the server refuses the
     * auto-login. The app must then log out, showing 登录/注册 and removing "Password" from
     * preferences.
     */
    @Test
    public void splashWithAWrongSavedPasswordLogsOut() throws Exception {
        signIn();
        Account.getInstance().setPassword("654321");
        newProcess();
        TasksUtils.saveDataToSp("VerName", "1.0.0");

        driver.startLauncher();

        awaitToast("密码错误");
        awaitTop(MainActivity.class);
        assertEquals("登录/注册", header());
        assertNull(TasksUtils.getDataFromSp("Password"));
    }

    /**
     * Putting CHANNEL=appstore into the package's metadata makes the launch consult the server.
     * Its showAd=false is stored as ShowAdUpdateAppStore=false, and a later main screen then adds
     * nothing to the banner container.
     */
    @Test
    public void storeChannelAsksTheServerAndSkipsTheAdWhenItSaysNo() {
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "appstore");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        server.setData("app", "{\"version\":{\"verCode\":1,\"verName\":\"1.0.0\"},\"showAd\":false}");
        TasksUtils.saveDataToSp("VerName", "1.0.0");

        driver.startLauncher();

        await("the ad switch stored", () -> Boolean.FALSE.equals(TasksUtils.getDataFromSp("ShowAdUpdateAppStore")));
        awaitTop(MainActivity.class);
        driver.finishAll();
        driver.start(MainActivity.class);
        assertEquals(0, ((ViewGroup) driver.view("bannerContainer")).getChildCount());
    }

    /**
     * The skip button's label must match a count from 1 to 5 seconds. The countdown ends on the
     * main screen, and the browser is never started.
     */
    @Test
    public void houseSplashAdCountsDownToMain() {
        TasksUtils.saveDataToSp("VerName", "1.0.0");

        driver.start(SplashActivity.class);

        await("the countdown", () -> driver.view("btSkip") != null && driver.text("btSkip").matches("[1-5]s跳过"));
        awaitTop(MainActivity.class);
        assertFalse(driver.startedActivities().contains(BrowserActivity.class.getName()));
    }

    /**
     * Tapping the house ad opens the article in the browser. Back from there lands on the main
     * screen, not the splash.
     */
    @Test
    public void houseSplashAdOpensItsPageWhenTapped() {
        TasksUtils.saveDataToSp("VerName", "1.0.0");
        driver.start(SplashActivity.class);
        await("the house ad", () -> driver.view("ivAdbg") != null);

        driver.steps("click:ivAdbg");

        assertTrue(driver.top() instanceof BrowserActivity);
        assertEquals("http://app.example/article/4.html", driver.top().getIntent().getStringExtra("Url"));
        driver.steps("back");
        assertTrue(driver.top() instanceof MainActivity);
    }

    /**
     * With auto-login running, the spinner must not cover the ad. Back during the ad, followed by
     * 6000 ms (longer than the 5-second countdown), must never start the main screen.
     */
    @Test
    public void houseSplashAdAfterAutoLoginHidesTheSpinnerAndBackLeavesForGood() {
        signIn();
        TasksUtils.saveDataToSp("VerName", "1.0.0");
        driver.start(SplashActivity.class);
        await("the house ad", () -> driver.view("btSkip") != null);

        assertNull("the login spinner over the ad", driver.view("loadingView"));
        driver.steps("back;wait:6000");
        assertFalse(driver.startedActivities().contains(MainActivity.class.getName()));
    }

    /** Issue 8: from the launcher a user registers, logs out, logs in and sees the home with its scenes. */
    @Test
    public void registerLogOutAndLogInFromTheLauncher() throws Exception {
        // A fresh number, so registration creates a new account on the stub server.
        String mobile = "13800000001";
        driver.startLauncher();
        driver.steps("click:btStart");
        // The privacy prompt comes up with the main screen and is agreed to before the drawer is
        // opened.
        agreePrivacy();
        openDrawer();
        driver.steps("click:tvLoginRegister;click:tvRegister;type:etMobile=" + mobile + ";click:tvGetCode");
        awaitToast("发送成功");
        // The stub server reports the SMS code it issued for that mobile, so the test types the
        // real code.
        driver.steps("type:etVerifyCode=" + server.smsCode(mobile) + ";type:etPassword=abc123;click:cbProtocal;click:btConfirm");
        awaitToast("恭喜您，注册成功");
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals(mobile, header());

        scene(homeId(), "客厅");

        driver.steps("menu:nav_setting");
        awaitTop(SettingActivity.class);
        driver.steps("click:btExist;dialog:确定");
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals("登录/注册", header());

        openDrawer();
        driver.steps("click:tvLoginRegister;type:etMobile=" + mobile + ";type:etPassword=abc123;click:btLogin");
        awaitToast("登录成功");
        // The home's scenes are checked by finding a view with the text 客厅 anywhere in the top
        // window, after logging back in.
        await("the home's scenes", () -> withText(driver.top().getWindow().getDecorView(), "客厅") != null);
        assertEquals("我家", driver.text("tvTitle"));
    }

    @Test
    public void loginRejectsEmptyFieldsAndAWrongPassword() throws Exception {
        String mobile = signIn();
        newProcess();
        driver.start(LoginActivity.class);

        // Three login taps: with nothing typed, with only the mobile, then with a wrong password.
        // The toasts arrive in that order, the last one from the server.
        driver.steps("click:btLogin;type:etMobile=" + mobile + ";click:btLogin;type:etPassword=000000;click:btLogin");

        awaitToast("密码错误");
        assertEquals("请输入手机号", driver.toasts().get(0));
        assertEquals("请输入密码", driver.toasts().get(1));
        assertTrue(driver.top() instanceof LoginActivity);
        assertFalse(Account.getInstance().isLogin());
    }

    @Test
    public void registerChecksItsFieldsAndTheSmsCode() throws Exception {
        String mobile = "13800000002";
        driver.start(RegisterActivity.class);

        // 23800000000 is rejected locally as not a valid mobile, before any code is requested.
        driver.steps("type:etMobile=23800000000;click:btConfirm;type:etMobile=" + mobile + ";click:tvGetCode");
        awaitToast("发送成功");
        // The wrong code is picked to differ from the real one: 1111 if the server sent 0000,
        // otherwise 0000.
        String wrong = server.smsCode(mobile).equals("0000") ? "1111" : "0000";
        // A 3-digit code and a 5-character password are each rejected locally. Only the final
        // attempt, with a 6-character password and a wrong 4-digit code, reaches the server.
        driver.steps("type:etVerifyCode=123;click:btConfirm;type:etVerifyCode=" + wrong + ";type:etPassword=12345;click:btConfirm;"
                + "type:etPassword=123456;click:btConfirm");

        awaitToast("验证码错误");
        assertEquals("请输入正确的手机号码", driver.toasts().get(0));
        assertTrue(driver.toasts().contains("请输入4位数验证码"));
        assertTrue(driver.toasts().contains("密码只能为6-20位"));
        // Checking and then unchecking the agreement must leave the confirm button disabled.
        driver.steps("click:cbProtocal;click:cbProtocal");
        assertFalse(driver.view("btConfirm").isEnabled());
        // A non-zero login code shows that none of the attempts created the account.
        assertTrue(call("POST", "user/login", "mobile", mobile, "password", "123456").get("code").getAsInt() != 0);
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        String mobile = signIn();
        newProcess();
        driver.start(LoginActivity.class);

        driver.steps("click:tvForgetPwd;type:etMobile=" + mobile + ";click:tvGetCode");
        awaitToast("发送成功");
        driver.steps("type:etVerifyCode=" + server.smsCode(mobile) + ";type:etPassword=newpass1;click:btConfirm");

        awaitToast("密码重设成功");
        assertTrue(driver.top() instanceof LoginActivity);
        // The server accepting newpass1 proves the reset reached it, not just the success toast.
        assertEquals(0, call("POST", "user/login", "mobile", mobile, "password", "newpass1").get("code").getAsInt());
    }

    @Test
    public void changeMobileWithTheSmsCode() throws Exception {
        signIn();
        driver.start(SettingActivity.class);

        driver.steps("click:btChangeMobile;type:etMobile=13900000003;click:tvGetCode");
        awaitToast("发送成功");
        // No QMUI tip view may be shown after the code is sent.
        assertNull(driver.view("qmui_tip_content_id"));
        driver.steps("type:etVerifyCode=" + server.smsCode("13900000003") + ";click:btConfirm");

        awaitToast("恭喜您，修改成功");
        assertTrue(driver.top() instanceof SettingActivity);
        assertEquals("13900000003", Account.getInstance().getMobile());
        // Logging in with the new mobile and the unchanged PASSWORD confirms the server moved the
        // account.
        assertEquals(0, call("POST", "user/login", "mobile", "13900000003", "password", PASSWORD).get("code").getAsInt());
    }

    @Test
    public void smsCountdownsStopWithTheirScreen() throws Exception {
        String mobile = signIn();
        // The driver keeps every toast for the whole test, so the third argument is the running
        // count of 发送成功 toasts: 1, 2, 3.
        sendCodeAndLeave(ChangeMobileActivity.class, "13900000005", 1);
        sendCodeAndLeave(RegisterActivity.class, "13800000006", 2);
        sendCodeAndLeave(PwdForgetActivity.class, mobile, 3);
    }

    /** Asks for an SMS code on that screen (the n-th sent in the test), leaves it, and sees its countdown stop. */
    private void sendCodeAndLeave(Class<? extends Activity> screen, String mobile, int n) {
        driver.start(screen);
        driver.steps("type:etMobile=" + mobile + ";click:tvGetCode");
        // Waits for the n-th success toast rather than just any, so a toast from an earlier screen
        // cannot satisfy it.
        await("the code sent", () -> Collections.frequency(driver.toasts(), "发送成功") == n);
        // The label is held before leaving. Its text read right after back and again 2000 ms later
        // must be equal, which shows the countdown stopped with its screen; the screen's name
        // identifies which one failed.
        TextView label = (TextView) driver.view("tvGetCode");
        driver.steps("back");
        String left = label.getText().toString();
        driver.steps("wait:2000");
        assertEquals(screen.getSimpleName(), left, label.getText().toString());
    }

    @Test
    public void modifyPasswordThenLogInAgain() throws Exception {
        String mobile = signIn();
        driver.start(MainActivity.class);
        driver.steps("menu:nav_setting");
        awaitTop(SettingActivity.class);
        driver.steps("click:btPwdModify;type:etOldPwd=" + PASSWORD
                + ";type:etNewPwd=abcdef;type:etConfirmPwd=abcdef;click:btConfirm");

        awaitToast("密码修改成功");
        // A successful change sends the user to the login screen and logs them out, so the new
        // password must work on a fresh login.
        assertTrue(driver.top() instanceof LoginActivity);
        assertFalse(Account.getInstance().isLogin());

        driver.steps("type:etMobile=" + mobile + ";type:etPassword=abcdef;click:btLogin");
        awaitTop(MainActivity.class);
        assertEquals(mobile, header());
    }

    @Test
    public void modifyPasswordChecksTheFormAndTheOldPassword() throws Exception {
        signIn();
        driver.start(SettingActivity.class);

        // The mismatched confirmation is caught locally first. The matching second try then
        // reaches the server, which rejects the old password 654321 while the user stays logged
        // in.
        driver.steps("click:btPwdModify;type:etOldPwd=654321;type:etNewPwd=abcdef;type:etConfirmPwd=abcdeg;click:btConfirm;"
                + "type:etConfirmPwd=abcdef;click:btConfirm");

        awaitToast("原密码错误");
        assertEquals("两次密码不一致，请仔细检查", driver.toasts().get(0));
        assertTrue(Account.getInstance().isLogin());
    }

    @Test
    public void settingsShowTheVersionAndClearTheCache() throws Exception {
        // A 2048-byte file in the cache directory is expected to show as 2.00KB, since 2048 / 1024
        // = 2.00. Clearing the cache brings it to 0B.
        Files.write(new File(app.getCacheDir(), "img.cache").toPath(), new byte[2048]);
        driver.start(SettingActivity.class);

        assertEquals("v1.0.0版本", driver.text("tvVerName"));
        await("the cache size", () -> "2.00KB".equals(driver.text("tvCacheSize")));
        driver.steps("click:btCache;dialog:确定");
        await("the cache cleared", () -> "0B".equals(driver.text("tvCacheSize")));

        driver.steps("click:btPrivacy");
        assertEquals("http://app.storage-host.example/service", driver.top().getIntent().getStringExtra("Url"));
        driver.steps("back;click:btAboutUs");
        assertEquals("关于我们", driver.top().getIntent().getStringExtra("Title"));
    }

    @Test
    public void privacyPromptShowsUntilAgreed() {
        driver.start(MainActivity.class);
        // Cancelling the first prompt stores no agreement, so the next start must show a different
        // dialog that is open. After agreeing, the latest dialog is the one already dismissed,
        // meaning no new prompt appeared.
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btCancle).performClick();
        driver.finishAll();

        driver.start(MainActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        agreePrivacy();
        driver.finishAll();

        driver.start(MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doubleBackPressExits() {
        openMain();

        // The first back only toasts and stays on the main screen. The second back finishes it,
        // leaving no activity on top.
        driver.steps("back");
        assertEquals("再按一次退出程序", driver.toasts().get(0));
        assertTrue(driver.top() instanceof MainActivity);
        driver.steps("back");
        assertNull(driver.top());
    }

    @Test
    public void newerVersionIsOfferedAtStartAndDownloaded() {
        // verCode 2 with verName 2.0.0 is offered against the installed 1.0.0. The download lands
        // as Bratelio/BratelioUser_v2.0.0.apk under external storage.
        server.setData("app", "{\"version\":{\"verCode\":2,\"verName\":\"2.0.0\",\"force\":false,\"description\":\"修复问题\","
                + "\"downloadUrl\":\"http://app.backend-service.example/download/blue.png\"},\"showAd\":true}");
        openMain();

        await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版v2.0.0可以下载啦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        driver.steps("dialog:升级");

        // The installer launch is recognised by "package-archive" in a started intent's
        // description, which is part of the APK MIME type.
        await("the installer", () -> driver.startedActivities().stream().anyMatch(a -> a.contains("package-archive")));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Bratelio/BratelioUser_v2.0.0.apk").length() > 0);
    }

    @Test
    public void settingsUpdateCheckSaysNewestOrOffersTheNewVersion() {
        // With the server's default app data, the check reports the newest version. Raising
        // verCode to 3 then makes the same button offer v3.0.0 in a dialog.
        driver.start(SettingActivity.class);
        driver.steps("click:btUpdate");
        await("the newest-version tip", () -> "已经是最新版本".equals(driver.text("qmui_tip_content_id")));

        server.setData("app", "{\"version\":{\"verCode\":3,\"verName\":\"3.0.0\",\"force\":false,\"description\":\"\","
                + "\"downloadUrl\":\"http://app.backend-service.example/download/blue.png\"}}");
        driver.steps("click:btUpdate");
        await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版v3.0.0可以下载啦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void loggedInStartUploadsTempStationDeviceAndLoginLog() throws Exception {
        String mobile = signIn();
        openMain();

        // Both uploads happen after a logged-in start. TempStation must hold the id of the
        // server's 暂存区 scene, and the device entry must carry appVersion 1.0.0.
        await("the temp station and the device uploaded", () -> TasksUtils.getDataFromSp("TempStation") != null && !stored(mobile, "devices").isEmpty());
        assertEquals(TasksUtils.getDataFromSp("TempStation"), serverScene("暂存区").get("sceneId").getAsString());
        assertEquals("1.0.0", ((Map<?, ?>) stored(mobile, "devices").get(0)).get("appVersion"));

        // The login log only appears on the server after every activity is finished. Its loginTime
        // must equal the one kept by UserLogHelper.
        driver.finishAll();
        await("the login log uploaded", () -> !stored(mobile, "logs").isEmpty());
        assertEquals(UserLogHelper.getInstance().loginTime, ((Map<?, ?>) stored(mobile, "logs").get(0)).get("loginTime"));
    }

    @Test
    public void crashesAreWrittenToTheCrashLog() throws Exception {
        // An uncaught exception on a plain thread must leave exactly one file under files/crash
        // whose text includes the exception and its message.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        t.join();

        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"));
    }

    // ---- helpers ----

    /** The account and once-per-process flags live in singletons: a new process starts them anew. */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        ReflectionHelpers.setStaticField(UserLogHelper.class, "instance", null);
        // The device-upload flag is reset too, so a later start in the same test can upload the
        // device again.
        ReflectionHelpers.setStaticField(UIHelper.class, "isUploadDevice", false);
    }

    private boolean splashAdShown() {
        // True once anything has been added to the splash container, and false while that view is
        // not on screen.
        View container = driver.view("splash_container");
        return container != null && ((ViewGroup) container).getChildCount() > 0;
    }

    /** The drawer header's text: the mobile when logged in. */
    private String header() {
        return ((TextView) driver.top().findViewById(R.id.tvLoginRegister)).getText().toString();
    }

    private void openDrawer() {
        ((DrawerLayout) driver.top().findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        driver.steps("wait:100");
    }

    /** The privacy prompt opens with MainActivity, under its window; agree to it. */
    private void agreePrivacy() {
        // Takes the latest dialog, so it must be called before any other dialog opens. The stored
        // "agree" in PrivacyProtect confirms the tap registered.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btComplete).performClick();
        assertEquals("agree", TasksUtils.getDataFromSp("PrivacyProtect"));
    }

    /** What the server stand-in stored for that user ("devices" or "logs"); it offers no API to read them. */
    private List<?> stored(String mobile, String field) {
        // Walks the server's private app.users map and returns the list in the named field of the
        // user whose mobile matches. It throws AssertionError when no user matches, so a missing
        // account fails the test plainly.
        Map<String, ?> users = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "app"), "users");
        for (Object u : users.values()) {
            if (mobile.equals(ReflectionHelpers.getField(u, "mobile"))) return ReflectionHelpers.getField(u, field);
        }
        throw new AssertionError("no user " + mobile);
    }
}

/*
 * Asks the version endpoint whether a newer build exists for this version code and channel. Any
 * returned Version goes to the update library's DownloadManager, which shows the upgrade prompt
 * and downloads the APK. The helper registers itself as that library's button and download
 * listener. The optional ResultCallback hears the outcome only after the download has been set up.
 */
package com.bratelio.user.logic;

import android.content.Context;
import android.os.Environment;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.bratelio.user.R;
import com.bratelio.user.entity.model.Version;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CheckUpgradeHelper implements OnButtonClickListener, OnDownloadListener {

    private Context context;
    private DownloadManager manager;

    public CheckUpgradeHelper(Context context) {
        this.context = context;
    }

    public void checkVersion() {
        // Runs the same check without notifying any caller.
        checkVersion(null);
    }

    public void checkVersion(ResultCallback<Version> result) {
        Map<String, String> param = new HashMap<>();
        // The version code is sent as a decimal string, so 42 becomes "42".
        param.put("verCode", SystemUtils.getVerCode(context) + "");
        param.put("channel", SystemUtils.getChannel(context));
        OkHttp.getInstance().get("https://app.backend-service.example/api/v1/version/check", param, new ResultCallback<Version>() {
            @Override
            public void onFailure(String msg) {
                // Failures are only passed on; no download is attempted.
                if (result != null) {
                    result.onFailure(msg);
                }
            }

            @Override
            public void onSuccess(Version version) {
                // The download is configured before the caller's onSuccess runs; a null Version
                // does nothing here but is still passed on.
                CheckUpgradeHelper.this.downloadApk(version);
                if (result != null) {
                    result.onSuccess(version);
                }
            }
        });
    }

    private void downloadApk(Version version) {
        if (version == null) {
            return;
        }
        KLog.e(JsonUtils.toJson(version));

        UpdateConfiguration updateConfig = new UpdateConfiguration();
        updateConfig.setEnableLog(false);
        updateConfig.setJumpInstallPage(true);
        // -1 as an ARGB color int is opaque white.
        updateConfig.setDialogButtonTextColor(-1);
        updateConfig.setShowNotification(true);
        updateConfig.setShowBgdToast(true);
        updateConfig.setForcedUpgrade(version.isForce());
        updateConfig.setButtonClickListener(this);
        updateConfig.setOnDownloadListener(this);
        // The file name is built from the server's version name, so verName 1.2.0 yields the fixed
        // prefix followed by 1.2.0.apk.
        String apkName = "BratelioUser_v" + version.getVerName() + ".apk";

        DownloadManager manager = DownloadManager.getInstance(context);
        this.manager = manager;
        manager.setApkName(apkName);//带文件后缀名
        // The download URL goes through Utils.checkUrl first, as image URLs do in ImageProxy.
        manager.setApkUrl(Utils.checkUrl(version.getDownloadUrl()));
        manager.setSmallIcon(R.mipmap.ic_launcher);
        manager.setShowNewerToast(true);
        manager.setConfiguration(updateConfig);//设置下载的配置
        manager.setApkVersionCode(version.getVerCode());
        manager.setApkVersionName(version.getVerName());
        manager.setApkDescription(version.getDescription());
        // APKs are saved to a folder under the external storage root. The authority must match the
        // app's declared FileProvider so the install screen can open the file.
        manager.setDownloadPath(Environment.getExternalStorageDirectory() + "/Bratelio");
        manager.setAuthorities("com.bratelio.user.fileprovider");
        manager.download();
    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    public void start() {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void cancel() {

    }
}

// Stand-in for azhon AppUpdate 2.x (com.azhon.appupdate.manager.DownloadManager), which no
// registry here serves. download(): when the offered version code is above the app's own, a
// dialog offers the update (no cancel when forced); on "升级" the APK is downloaded with OkHttp
// into downloadPath/apkName, with progress in a notification, then the installer is opened. An
// offered version that is not newer gives the "already newest" toast when asked for. Like the
// app's other clients, the download takes scheme, host and port from the app's server_url.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager instance;

    private Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon = -1;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = Integer.MIN_VALUE;
    private String apkVersionName = "";
    private String apkDescription = "";
    private String downloadPath;
    private String authorities;
    private boolean downloading;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /** The FileProvider authority the installer is given the APK through. */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public void download() {
        if (apkUrl == null || apkUrl.isEmpty() || apkName == null || !apkName.endsWith(".apk")
                || downloadPath == null || smallIcon == -1) {
            // Here missing settings throw, while the library logs each missing setting and returns
            // without downloading.
            throw new IllegalArgumentException("apkUrl, apkName (*.apk), downloadPath and smallIcon must be set");
        }
        if (apkVersionCode == Integer.MIN_VALUE) {
            startDownload();
        } else if (apkVersionCode > currentVersionCode()) {
            showUpdateDialog();
        } else if (showNewerToast) {
            Toast.makeText(context, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
        }
    }

    private int currentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void log(String message) {
        if (configuration.isEnableLog()) Log.d(TAG, message);
    }

    private void showUpdateDialog() {
        boolean forced = configuration.isForcedUpgrade();
        OnButtonClickListener buttons = configuration.getButtonClickListener();
        // The offer is a platform AlertDialog with fixed texts, where the library shows its own
        // update dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版v" + apkVersionName + "可以下载啦！")
                .setMessage(apkDescription)
                .setCancelable(!forced)
                .setPositiveButton("升级", (dialog, which) -> {
                    if (buttons != null) buttons.onButtonClick(OnButtonClickListener.UPDATE);
                    startDownload();
                });
        if (!forced) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                if (buttons != null) buttons.onButtonClick(OnButtonClickListener.CANCEL);
            });
        }
        AlertDialog dialog = builder.show();
        int color = configuration.getDialogButtonTextColor();
        Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (color != -1 && update != null) update.setTextColor(color);
    }

    private void startDownload() {
        if (downloading) {
            log("the APK is already downloading");
            return;
        }
        downloading = true;
        OnDownloadListener listener = configuration.getOnDownloadListener();
        boolean forced = configuration.isForcedUpgrade();
        ProgressDialog progressDialog = null;
        if (forced) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载新版本...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (configuration.isShowBgdToast()) {
            Toast.makeText(context, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) listener.start();
        Context app = context.getApplicationContext();
        String url = throughServer(app, apkUrl);
        File apk = new File(downloadPath, apkName);
        ProgressDialog progress = progressDialog;
        log("download " + url + " -> " + apk);
        // The download runs on a plain thread owned by this object, while the library runs it from
        // its own service.
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                long total = response.body().contentLength();
                apk.getParentFile().mkdirs();
                int lastPercent = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        int max = (int) Math.max(total, read), now = (int) read;
                        int percent = (int) (100L * now / max);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            main.post(() -> onProgress(app, listener, progress, max, now));
                        }
                    }
                }
                main.post(() -> onDone(app, listener, progress, apk));
            } catch (IOException | RuntimeException e) {
                main.post(() -> onError(app, listener, progress, e));
            }
        }).start();
    }

    /** The URL with scheme, host and port of the app's string resource server_url, when it has one. */
    private static String throughServer(Context app, String url) {
        int id = app.getResources().getIdentifier("server_url", "string", app.getPackageName());
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl server = id == 0 ? null : HttpUrl.parse(app.getString(id));
        if (target == null || server == null) return url;
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    private void onProgress(Context app, OnDownloadListener listener, ProgressDialog progress, int max, int now) {
        if (listener != null) listener.downloading(max, now);
        if (progress != null) {
            progress.setMax(max);
            progress.setProgress(now);
        }
        notify(app, "正在下载新版本", (100 * (long) now / max) + "%", max, now, null);
    }

    private void onDone(Context app, OnDownloadListener listener, ProgressDialog progress, File apk) {
        downloading = false;
        if (progress != null) progress.dismiss();
        Intent install = installIntent(app, apk);
        notify(app, "下载完成", "点击进行安装", 0, 0, PendingIntent.getActivity(app, 0, install, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (listener != null) listener.done(apk);
        if (configuration.isJumpInstallPage()) app.startActivity(install);
    }

    private void onError(Context app, OnDownloadListener listener, ProgressDialog progress, Exception e) {
        downloading = false;
        log("download failed: " + e);
        if (progress != null) progress.dismiss();
        notify(app, "下载出错", "请稍后重试", 0, 0, null);
        if (listener != null) listener.error(e);
        if (configuration.isForcedUpgrade()) showUpdateDialog();
    }

    private Intent installIntent(Context app, File apk) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(app, authorities, apk);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(apk);
        }
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void notify(Context app, String title, String text, int max, int progress, PendingIntent click) {
        if (!configuration.isShowNotification()) return;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(smallIcon).setContentTitle(title).setContentText(text).setOnlyAlertOnce(true)
                .setAutoCancel(click != null).setOngoing(max > 0);
        if (max > 0) builder.setProgress(max, progress, false);
        if (click != null) builder.setContentIntent(click);
        manager.notify(NOTIFY_ID, builder.build());
    }
}

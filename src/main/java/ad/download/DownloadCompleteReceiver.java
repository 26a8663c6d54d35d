/*
 * Handles DownloadManager completion broadcasts for downloads queued by
 * DeeplinkHandler.startDownload. It looks up the ad stored in DownloadRegistry under the
 * broadcast's download ID. When a file exists, it posts a DOWNLOADED tracking event once per
 * AdController. It then removes the ID from the pending queue so the same URL can be queued again.
 * Finally it opens the downloaded file with an ACTION_VIEW intent carrying its MIME type, e.g. the
 * package installer for an APK.
 */
package ad.download;

import ad.sdk.EventDispatcher;
import ad.sdk.core.AdControllerStore;
import ad.splash.AdData;
import ad.track.event.AdController;
import ad.track.event.AdEventRunnable;
import ad.util.AdLog;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The ID is -1 when the extra is missing; the registry lookup then finds no ad.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadRegistry registry;
        synchronized (DownloadRegistry.class) {
            if (DownloadRegistry.instance == null) {
                DownloadRegistry.instance = new DownloadRegistry();
            }
            registry = DownloadRegistry.instance;
        }


        if (context == null) {
            AdLog.log(0, "NxAd", "context不应该为空");
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (dm == null) {
            AdLog.log(0, "NxAd", "无法获取download manager");
            return;
        }

        AdData ad = registry.downloadAds.get(id);
        // 下载失败或取消时没有文件
        Uri uri = dm.getUriForDownloadedFile(id);
        // Tracking needs both a known ad and a real file. Failed or cancelled downloads, and
        // downloads that are not in the registry, post nothing.
        if (ad != null && uri != null) {
            String brand = ad.getBrand();
            String title = ad.getTitle();
            try {
                AdController controller = AdControllerStore.getInstance().find(brand, title);
                if (controller != null) {
                    // Uses the same lock-and-flag pattern as the DOWNLOAD event, but with
                    // downloadedTracked, so repeated broadcasts for one ad post one event.
                    synchronized (controller) {
                        // 每个广告只上报一次下载完成事件
                        if (!controller.downloadedTracked) {
                            controller.downloadedTracked = true;
                            EventDispatcher dispatcher = EventDispatcher.getInstance();
                            AdEventRunnable event = new AdEventRunnable(AdEventRunnable.AdEventType.DOWNLOADED, controller);
                            dispatcher.handler.post(event);
                        }
                    }
                }
            } catch (Throwable e) {
                AdLog.logException(0, "NxAd", "NxAd SDK failed to track deeplink(fail) action", e);
            }
        }
        // The ID is removed even when the download failed, so a later click can queue it again.
        // The ad itself stays in downloadAds.
        registry.pendingDownloads.remove(id);

        if (uri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Before O only NEW_TASK is added. From O on, the read grant lets the external app open
        // the content URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            install.addFlags(
                    // 授权intent给外部（系统安装apk才能获取安装包的权限）
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
        }
        // A receiver's context is never an Activity (for one registered on the Application it
        // wraps it), so the installer needs a task of its own.
        if (!(context instanceof Activity)) {
            // 防止未在任务栈中使用该intent导致系统报错
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The type comes from DownloadManager, so the system picks the viewer that matches the
        // file's MIME type.
        install.setDataAndType(
                uri,
                dm.getMimeTypeForDownloadedFile(id));
        context.startActivity(install);

    }

}

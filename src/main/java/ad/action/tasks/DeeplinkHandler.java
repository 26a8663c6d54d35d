/*
 * Carries out ad click actions: it launches an ad's deeplink, opens URLs in an external viewer or
 * the SDK's web activity, and queues file downloads through the system DownloadManager. The
 * Runnable task classes call these methods with the Context and AdData they hold. openDeeplink
 * reports statistics and startDownload posts a tracking event before acting. startDownload also
 * records each queued download in the shared DownloadRegistry so the completion receiver can match
 * a finished download ID back to its ad.
 */
package ad.action.tasks;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import ad.download.DownloadRegistry;
import ad.sdk.EventDispatcher;
import ad.sdk.StatsReporter;
import ad.sdk.core.AdControllerStore;
import ad.splash.AdData;
import ad.track.event.AdController;
import ad.track.event.AdEventRunnable;
import ad.util.AdLog;

import cn.net.dalralor.mobius.ad.views.NxAdWebActivity;

public class DeeplinkHandler {

    public static DeeplinkHandler instance;

    /**
     * Parses ad.getDesc() as an intent URI. If no activity can handle it, the failure is reported
     * and onFailure runs. If parsing or launching throws, the error is only logged and onFailure
     * runs, so callers pass their fallback action, such as opening the landing page.
     */
    public final void openDeeplink(final Context context, final AdData ad, final Runnable onFailure) {
        try {
            final Intent intent = Intent.parseUri(ad.getDesc(), 0);
            // Adding CATEGORY_BROWSABLE and clearing the component and selector limits the parsed
            // intent to activities that accept browsable links, so the URI cannot pick an explicit
            // component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // 跳转深链 即激活
                StatsReporter.getInstance().reportDeeplinkSuccess(ad.getBrand(), ad.getTitle());
                // setFlags replaces any flags the URI carried, leaving only NEW_TASK, which lets a
                // non-Activity context start the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // 跳转落地页 即失败
                StatsReporter.getInstance().reportDeeplinkFailure(ad.getBrand(), ad.getTitle());
                // 确保先上报统计数据
                onFailure.run();
            }
        } catch (Throwable e) {
            AdLog.logException(0, "NxAd", "NxAd parse deeplink error", e);
            onFailure.run();
        }
    }

    /**
     * Fires an ACTION_VIEW intent for the URL in a new task. A null context or an empty URL is a
     * silent no-op.
     */
    public final void openUrl(final Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);

    }

    /**
     * Opens the URL inside NxAdWebActivity, passing the title and link as the web_title and
     * web_link extras. A null context or an empty URL is a silent no-op.
     */
    public final void openWebPage(final Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, NxAdWebActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_link", url);
        context.startActivity(intent);
    }

    /**
     * Runs two independent steps. First it posts the DOWNLOAD tracking event, at most once per
     * AdController via its downloadTracked flag. Then it queues the download itself. A tracking
     * failure is logged and does not stop the download.
     */
    public final void startDownload(Context context, AdData ad) {
        String brand = ad.getBrand();
        String title = ad.getTitle();
        try {
            AdController controller = AdControllerStore.getInstance().find(brand, title);
            if (controller != null) {
                // Locking on the controller makes the check-and-set of downloadTracked atomic, so
                // two concurrent clicks post one event. The event then runs on EventDispatcher's
                // handler.
                synchronized (controller) {
                    // 每个广告只上报一次下载事件
                    if (!controller.downloadTracked) {
                        controller.downloadTracked = true;
                        EventDispatcher dispatcher = EventDispatcher.getInstance();
                        AdEventRunnable event = new AdEventRunnable(AdEventRunnable.AdEventType.DOWNLOAD, controller);
                        dispatcher.handler.post(event);
                    }
                }
            }
        } catch (Throwable e) {
            AdLog.logException(0, "NxAd", "NxAd SDK failed to track deeplink(fail) action", e);
        }

        DownloadRegistry registry;
        // Lazily creates the shared registry under the class lock. DownloadCompleteReceiver uses
        // the same pattern, so both see one instance.
        synchronized (DownloadRegistry.class) {
            if (DownloadRegistry.instance == null) {
                DownloadRegistry.instance = new DownloadRegistry();
            }
            registry = DownloadRegistry.instance;
        }

        // The file fetched is the one at getIconUrl(); with no URL there is nothing to queue.
        if (TextUtils.isEmpty(ad.getIconUrl())) {
            return;
        }

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (dm == null) {
            AdLog.log(0, "NxAd", "无法获取download manager");
            return;
        }

        // 防止重复下载
        boolean isExist = false;
        // An ad counts as a duplicate when a still-pending download ID maps to an ad with the same
        // URL.
        for (long id : registry.pendingDownloads) {
            AdData pending = registry.downloadAds.get(id);
            if (pending != null && ad.getIconUrl().equals(pending.getIconUrl())) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            return;
        }

        Uri uri = Uri.parse(ad.getIconUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file name is the URL's last path segment, e.g. .../files/app.apk saves to
        // Downloads/app.apk and shows app.apk as the notification title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setTitle(uri.getLastPathSegment());
        request.setDescription("正在下载");
        long downloadId = dm.enqueue(request);

        // The ad is stored under its DownloadManager ID so the receiver can look it up. The ID is
        // also marked pending, so later clicks for the same URL are skipped until the receiver
        // removes it.
        registry.downloadAds.put(downloadId, ad);
        registry.pendingDownloads.add(downloadId);
    }
}

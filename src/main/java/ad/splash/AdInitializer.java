/*
 * Sets up ad requests for an application. init checks its arguments, requires a StatsReporter
 * instance, turns off AdLog debug output and prepares the NetUtils user agent. It then writes the
 * app id and a placeholder location into AdRequestFactory's static fields and registers a
 * DownloadCompleteReceiver on the application. setAppId fills in the id only while none is set.
 */
package ad.splash;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import ad.download.DownloadCompleteReceiver;
import ad.net.NetUtils;
import ad.sdk.StatsReporter;
import ad.sdk.core.loader.AdRequestFactory;
import ad.sdk.model.bean.LocationInfo;
import ad.util.AdLog;

public class AdInitializer {

    /**
     * Returns silently on a null application or empty id, but throws NullPointerException when
     * StatsReporter.getInstance() is null, so StatsReporter must exist first. Each successful call
     * registers another receiver instance.
     */
    public static void init(Application callerApp, String appId) {
        if (callerApp == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (StatsReporter.getInstance() == null) {
            throw new NullPointerException();
        }
        AdLog.debug = false;
        NetUtils.initUserAgent(callerApp);

        // Written without setAppId's lock and whatever value is already there, so init replaces an
        // id that setAppId stored earlier.
        AdRequestFactory.appId = appId;
        // Placeholder position: gpsType "unknown" with lat and lng 0.0 is what later readers of
        // AdRequestFactory.location see.
        AdRequestFactory.location = new LocationInfo();
        AdRequestFactory.location.gpsType = "unknown";
        AdRequestFactory.location.lat = 0.0d;
        AdRequestFactory.location.lng = 0.0d;

        //注册下载完成广播监听
        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "android.intent.action.DOWNLOAD_COMPLETE");
        callerApp.registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    /**
     * Sets AdRequestFactory.appId unless init or an earlier call has set it. The first non-empty id
     * wins and later calls are ignored.
     */
    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Same precondition as init, but checked after the empty-id test, so an empty id returns
        // before it is checked.
        if (StatsReporter.getInstance() == null) {
            throw new NullPointerException();
        }
        // 只在尚未设置时保存
        synchronized (AdRequestFactory.class) {
            if (AdRequestFactory.appId == null) {
                AdRequestFactory.appId = appId;
            }
        }
    }
}

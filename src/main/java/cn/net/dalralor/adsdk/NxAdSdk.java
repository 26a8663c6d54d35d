/*
 * Holds the SDK-wide state behind a lazily created singleton. init stores the application context
 * and media id, applies an optional server_url string resource to NetConfig, and sets up the own
 * ad SDK and app info. It then fetches the media config asynchronously. isConfigReady and
 * getMediaConfig read that config, which stays null until a good answer arrives.
 */
package cn.net.dalralor.adsdk;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import ad.config.NetConfig;
import ad.net.HttpResult;
import ad.net.NetUtils;
import ad.net.ResultListener;
import ad.splash.AdInitializer;
import cn.net.dalralor.adsdk.library.utils.Logger;
import cn.net.dalralor.adsdk.models.AdApiClient;
import cn.net.dalralor.adsdk.models.AdMediaConfig;

/**
 * The SDK's state: the media id, the media config from the ad server (loads wait for it) and the
 * own ad SDK's setup.
 */
public class NxAdSdk {
    public static NxAdSdk instance;

    public Context context;
    public String mediaId;
    /**
     * Declared volatile because the HTTP callback writes it while other threads read it.
     */
    public volatile AdMediaConfig mediaConfig;
    public boolean nonPersonalized;

    public static synchronized NxAdSdk getInstance() {
        if (instance == null) {
            instance = new NxAdSdk();
        }
        return instance;
    }

    public synchronized void init(Context context, String mediaId) {
        // Only the application context is kept; AdInitializer receives it cast to Application.
        this.context = context.getApplicationContext();
        this.mediaId = mediaId;
        // every ad host is reached at the server_url setting
        int serverUrl = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        // 0 means the app defines no server_url string, which leaves request hosts unchanged.
        if (serverUrl != 0) {
            NetConfig.serverUrl = context.getString(serverUrl);
        }
        AdInitializer.init((Application) this.context, mediaId);
        NetUtils.fillAppInfo(this.context);
        AdApiClient.getInstance().getConfig(new ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                try {
                    // A failed answer or a nonzero code is only logged, and nothing here retries
                    // it.
                    if (result.resultCode == HttpResult.ResultCode.OK && result.json.get("code").getAsInt() == 0) {
                        mediaConfig = new Gson().fromJson(result.json.get("data"), AdMediaConfig.class);
                        Logger.info("NxAdSDK", "media config ready: " + mediaConfig.getMediaName());
                    } else {
                        Logger.error("NxAdSDK", "media config failed " + result.resultCode + " " + result.httpCode);
                    }
                } catch (Throwable e) {
                    Logger.error("NxAdSDK", "media config unreadable", e);
                }
            }
        });
    }

    public boolean isConfigReady() {
        return mediaConfig != null;
    }

    public AdMediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public boolean isNonPersonalized() {
        return nonPersonalized;
    }
}

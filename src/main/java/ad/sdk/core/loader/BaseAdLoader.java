/*
 * Requests a slot's ads from the ad server and turns the answer into AdData for the listener. load
 * builds the body through the subclass's buildRequest, may override its size, and posts it as JSON
 * to NetConfig.adUrl. onResponse then runs on the HTTP callback thread. Each AdInfo gets an
 * AdController stored under its brand and title, which SplashRenderer and StatsReporter look up
 * later, so the store is filled before the ads are handed on.
 */
package ad.sdk.core.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ad.config.NetConfig;
import ad.model.AdInfo;
import ad.net.HttpPoster;
import ad.net.HttpResult;
import ad.net.NetUtils;
import ad.net.RequestParams;
import ad.net.ResultListener;
import ad.sdk.core.AdControllerStore;
import ad.sdk.core.loader.listener.AdLoadListener;
import ad.sdk.model.bean.AdRequest;
import ad.splash.AdData;
import ad.track.event.AdController;

/**
 * Asks the ad server for a slot's ads (POST NetConfig.adUrl) and hands them on as AdData, each
 * with its AdController kept in AdControllerStore. Answers arrive on OkHttp's thread.
 */
public abstract class BaseAdLoader {
    /**
     * Set by load and passed to every AdController made in onResponse.
     */
    public Context context;
    public String slotId;
    public int adType;
    /** seconds an ad stays on screen; 0 = as the ad says */
    public int skipSeconds;
    /** requested size in px; 0 = the screen's */
    public int width;
    public int height;
    public AdLoadListener adLoadListener;

    public void setAdLoadListener(AdLoadListener listener) {
        this.adLoadListener = listener;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setSkipSeconds(int skipSeconds) {
        this.skipSeconds = skipSeconds;
    }

    public abstract AdRequest buildRequest();

    public void load(Context context) {
        this.context = context;
        AdRequest request = buildRequest();
        // Both sides must be positive to override the size; if only one is positive, the request
        // keeps the screen size.
        if (width > 0 && height > 0) {
            request.width = width;
            request.height = height;
        }
        HttpPoster.post2(NetConfig.adUrl, NetUtils.getUserAgentCache(null), new RequestParams(),
                new Gson().toJsonTree(request).getAsJsonObject(), new ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                        onResponse(result);
                    }
                });
    }

    public void onResponse(HttpResult result) {
        if (result.resultCode != HttpResult.ResultCode.OK) {
            // A transport failure reports the HTTP status if there was one, else 1001; for
            // example, a timeout with httpCode 0 gives 1001.
            adLoadListener.onLoadError(result.httpCode != 0 ? result.httpCode : 1001, "广告请求失败：" + result.resultCode);
            return;
        }
        List<AdData> ads = new ArrayList<>();
        try {
            // This is the server's own code: anything but 0 goes to the listener with msg, or with
            // an empty message when msg is missing or JSON null.
            int code = result.json.get("code").getAsInt();
            if (code != 0) {
                JsonElement msg = result.json.get("msg");
                adLoadListener.onLoadError(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                return;
            }
            List<AdInfo> infos = new Gson().fromJson(result.json.get("data"), new TypeToken<List<AdInfo>>() {
            }.getType());
            // Every controller built from this answer receives the same shareId.
            String shareId = UUID.randomUUID().toString();
            // A null data list yields onAdLoaded with an empty list rather than an error.
            if (infos != null) {
                for (AdInfo info : infos) {
                    AdControllerStore.getInstance().put(info.brand, info.title, new AdController(context, shareId, slotId, info));
                    ads.add(toAdData(info));
                }
            }
        } catch (Throwable e) {
            // Any parse failure, including a missing code field, ends as error 1002 with no
            // onAdLoaded. Controllers already stored for earlier ads in the list stay in the
            // store.
            adLoadListener.onLoadError(1002, "广告数据格式错误：" + e);
            return;
        }
        adLoadListener.onAdLoaded(ads);
    }

    public AdData toAdData(AdInfo info) {
        AdData ad = new AdData();
        ad.setTitle(info.title);
        ad.setSubtitle(info.subtitle);
        ad.setDesc(info.desc);
        ad.setClickUrl(info.clickUrl);
        ad.setLandingUrl(info.landingUrl);
        ad.setIconUrl(info.iconUrl);
        ad.setImageUrls(info.imageUrls);
        ad.setExtras(info.extras);
        // A positive skipSeconds overrides the ad's own duration: with skipSeconds 3 and duration
        // 5, the ad gets 3.
        ad.setDuration(skipSeconds > 0 ? skipSeconds : info.duration);
        ad.setSource(info.source);
        ad.setBrand(info.brand);
        ad.setTag(info.tag);
        ad.setPosition(info.position);
        ad.setAdType(info.adType);
        return ad;
    }
}

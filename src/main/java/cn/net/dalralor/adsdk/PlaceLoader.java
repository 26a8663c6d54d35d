/*
 * Runs the waterfall for one ad place. requestConfig creates a new source id and asks AdApiClient
 * for the place's ordered sources. The answer is moved to the main thread, where onConfig parses
 * it and loadNext hands each source in turn to the AdLoader. Each listener acts on its first
 * outcome only: a load ends the request with finishLoad, a failure moves on to the next source,
 * and running out of sources ends with onLoadFailed.
 */
package cn.net.dalralor.adsdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.UUID;

import ad.net.HttpResult;
import ad.net.ResultListener;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.Logger;
import cn.net.dalralor.adsdk.models.AdApiClient;
import cn.net.dalralor.adsdk.models.AdSourceConfig;

/**
 * Fetches a place's config (its ad sources in order) and lets the loader try them one after the
 * other on the main thread until one loads: then finishLoad, else onLoadFailed.
 */
public class PlaceLoader {
    public final String placeId;
    public final AdLoader loader;
    public final int adType;
    public final int feedType;
    /**
     * Replaced on every requestConfig, so reports made after a new request carry the new id.
     */
    public String sourceId;
    public List<AdSourceConfig> sources;
    /**
     * Index of the next source to try; reset to 0 for each config answer.
     */
    public int next;
    public AdError lastError;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlaceLoader(String placeId, AdLoader loader, int adType) {
        this(placeId, loader, adType, 0);
    }

    public PlaceLoader(String placeId, AdLoader loader, int adType, int feedType) {
        this.placeId = placeId;
        this.loader = loader;
        this.adType = adType;
        this.feedType = feedType;
    }

    /** Id of the current request, carried by every event report of it. */
    public String getSourceId() {
        return sourceId;
    }

    public void requestConfig() {
        sourceId = UUID.randomUUID().toString();
        AdApiClient.getInstance().getPlaceConfig(placeId, adType, feedType, new ResultListener() {
            @Override
            public void onResult(final HttpResult result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfig(result);
                    }
                });
            }
        });
    }

    public void onConfig(HttpResult result) {
        // Cleared first so that a failed answer does not reuse the previous request's sources.
        sources = null;
        try {
            if (result.resultCode == HttpResult.ResultCode.OK && result.json.get("code").getAsInt() == 0) {
                JsonElement data = result.json.get("data");
                sources = new Gson().fromJson(data, new TypeToken<List<AdSourceConfig>>() {
                }.getType());
            } else {
                Logger.error("NxAdSDK", "place config failed " + placeId + " " + result.resultCode + " " + result.httpCode);
            }
        } catch (Throwable e) {
            Logger.error("NxAdSDK", "place config unreadable " + placeId, e);
        }
        // A failed request, an unreadable answer and an empty list all end as
        // ERROR_CONFIG_REQ_FAIL without trying any source.
        if (sources == null || sources.isEmpty()) {
            loader.onLoadFailed(AdError.ERROR_CONFIG_REQ_FAIL);
            return;
        }
        next = 0;
        lastError = null;
        loadNext();
    }

    public void loadNext() {
        if (next >= sources.size()) {
            // With several sources, the generic all-failed error is reported; with a single
            // source, that source's own error is passed on.
            loader.onLoadFailed(sources.size() > 1 ? AdError.ERROR_ALL_TRIPARTITE_AD_NULL : lastError);
            return;
        }
        // next is advanced before loadAd, so a failure callback made during loadAd moves straight
        // on to the following source.
        final AdSourceConfig config = sources.get(next++);
        loader.loadAd(config, new AdLoadListener() {
            // Guards against a source calling back more than once, or with both loaded and failed;
            // only the first outcome counts.
            public boolean settled;

            @Override
            public void onAdLoaded() {
                if (!settled) {
                    settled = true;
                    loader.finishLoad();
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                if (!settled) {
                    settled = true;
                    Logger.warn("NxAdSDK", "source " + config.getSourceCode() + " failed for " + placeId + ": " + error.getMessage());
                    lastError = error;
                    loadNext();
                }
            }
        });
    }
}

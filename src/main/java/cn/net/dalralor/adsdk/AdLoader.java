package cn.net.dalralor.adsdk;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.models.AdSourceConfig;

/**
 * What PlaceLoader calls back on the ad that asked for a place's config. The splash, banner and
 * feed loaders name the same steps differently (loadAd or loadBanner, onLoadFailed or
 * onLoadError, onAdLoaded or finishLoad), so each pair forwards to the name a loader implements.
 */
public interface AdLoader {
    /** A source of the place loaded its ad. */
    void onAdLoaded();

    /** Tries one source of the place; the outcome goes to listener. */
    default void loadAd(AdSourceConfig config, AdLoadListener listener) {
        loadBanner(config, listener);
    }

    default void loadBanner(AdSourceConfig config, AdLoadListener listener) {
        loadAd(config, listener);
    }

    /** No source of the place could load an ad, or the config could not be had. */
    default void onLoadFailed(AdError error) {
        onLoadError(error);
    }

    default void onLoadError(AdError error) {
        onLoadFailed(error);
    }

    /** The place request ended with a loaded ad. */
    default void finishLoad() {
        onAdLoaded();
    }
}

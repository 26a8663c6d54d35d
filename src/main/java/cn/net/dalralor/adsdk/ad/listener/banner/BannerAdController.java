/*
 * Drives one banner placement from request to display. It acts both as the app-facing loader and
 * as the event sink for whichever network banner it creates. preload checks the thread and the
 * container, then asks its PlaceLoader for configuration. loadBanner, an AdLoader callback, builds
 * the matching AbstractBannerAd with this controller as its event listener and starts that
 * banner's preload. Loaded, shown and clicked events are reported through AdEventReporter with the
 * placement, the source and the request's source id, then forwarded to the app's AdCallback. show
 * has an effect only after loadBanner has created a banner.
 */
package cn.net.dalralor.adsdk.ad.listener.banner;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.AdLoader;
import cn.net.dalralor.adsdk.PlaceLoader;
import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.ad.AdCallback;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdDisplayable;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.AppVersionUtil;
import cn.net.dalralor.adsdk.models.AdSourceConfig;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public class BannerAdController implements AdLoader, AdDisplayable, BannerEventListener {

    public WeakReference<Activity> activityRef;
    public String placementId;

    /**
     * 广告可接受的宽度，dp
     */
    public float width;
    /**
     * 广告可接受的高度，dp, 0： 动态高度
     */
    public float height;

    /**
     * 广告轮播间隔时间
     */
    public int refreshInterval;
    public AdCallback callback;
    public ViewGroup container;
    // 广告加载中介者
    public PlaceLoader request;
    // 当前展示的广告
    public AbstractBannerAd bannerAd;
    public String adSourceId;

    public BannerAdController(Activity activity, String placementId, ViewGroup container, AdCallback callback, int refreshInterval, float width, float height) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
        this.callback = callback;
        this.container = container;
        this.refreshInterval = refreshInterval;
        this.width = width;
        this.height = height;

        // Created once per controller, so every preload calls requestConfig on the same request
        // and its getSourceId feeds every report.
        this.request = new PlaceLoader(placementId, this, 1);
    }

    @Override
    public void onLoadFailed(AdError error) {
        callback.onError(error);
    }

    @Override
    public void loadBanner(AdSourceConfig config, AdLoadListener loadListener) {
        // Fails through the given loadListener, not the app callback, when the Activity was
        // collected or is finishing, since each network banner is built from that Activity.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loadListener.onAdFailed(AdError.ERROR_NOACTIVITY);
            return;
        }
        // fromCode can yield null for an unrecognised code; both that case and a source create has
        // no case for end as ERROR_SOURCE_UNSUPPORT.
        AdSourceType adSource = AdSourceType.fromCode(config.getSourceCode());
        if (adSource == null) {
            loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        bannerAd = AbstractBannerAd.create(
                adSource,
                activityRef.get(),
                config.getCodeId(),
                container,
                this,
                loadListener,
                refreshInterval,
                width,
                height
        );
        if (bannerAd == null) {
            loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        // Set only once a banner exists, so later load, show and click reports name the source
        // actually in use; each successful loadBanner overwrites it.
        adSourceId = config.getSourceCode();
        AdEventReporter.reportRequest(placementId, adSourceId, request.getSourceId());

        // The outcome arrives later on loadListener, not as a return value.
        bannerAd.preload();
    }

    @Override
    public void onAdLoaded() {
        AdEventReporter.reportLoaded(placementId, adSourceId, request.getSourceId());

        callback.onAdLoaded();
    }

    @Override
    public void preload() {
        // Both checks run before any request: a call off the main thread or a missing container
        // fails straight to the app callback, and no configuration is requested.
        if (!AppVersionUtil.isMainThread()) {
            this.callback.onError(AdError.ERROR_MAIN_THREAD_ERR);
            return;
        }
        if (container == null) {
            this.callback.onError(AdError.ERROR_AD_CONTAINER_NULL);
            return;
        }

        request.requestConfig();
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(placementId, adSourceId, request.getSourceId());
        callback.onAdClicked();
    }

    @Override
    public void onAdClose() {
        callback.onAdClose();
    }

    @Override
    public void onAdShow() {
        AdEventReporter.reportShow(placementId, adSourceId, request.getSourceId());
        callback.onAdShow();
    }

    @Override
    public void onError(AdError error) {
        callback.onError(error);
    }

    /**
     * Does nothing until loadBanner has created a banner; the banner itself decides whether it has
     * anything ready to display.
     */
    public void show() {
        if (bannerAd != null) {
            bannerAd.show();
        }
    }

}

/*
 * Drives feed template requests for one placement and sits between the ad sources and the app's
 * FeedAdListener. requestAd checks the thread and the loading flag, stores the count and asks
 * requestTimer for a config. loadAd, the AdLoader entry, builds the adapter for a config, passing
 * itself as both adapter callbacks, and starts it. Loaded items become FeedAd objects that are
 * cached in adList and handed to the app. Show, click, close and render-failure events are
 * tracked, reported and forwarded, and close and render failure also drop the matching cached ad.
 */
package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import android.app.Activity;

import cn.net.dalralor.adsdk.AdClickReporter;
import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.AdLoader;
import cn.net.dalralor.adsdk.PlaceLoader;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.FeedAd;
import cn.net.dalralor.adsdk.ad.FeedAdListener;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.AppVersionUtil;
import cn.net.dalralor.adsdk.library.utils.Logger;
import cn.net.dalralor.adsdk.models.AdSourceConfig;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 信息流模板加载器
 */
public class FeedExpressLoader implements AdLoader, FeedLoadCallback, FeedExpressCallback {
    /**
     * 承载Activity
     */
    public WeakReference<Activity> activityRef;

    /**
     * 广告位Id
     */
    public String codeId;

    /**
     * 广告事件监听
     */
    public FeedAdListener adListener;

    /**
     * 渲染宽度
     */
    public float expressWidth;

    /**
     * 渲染高度
     */
    public float expressHeight;

    /**
     * 加载回调
     */
    public AdLoadListener loadCallback;

    /**
     * 广告源对象
     */
    public AggrFeedExpress adSource;

    /**
     * 是否正在加载
     */
    public boolean loading;

    /**
     * 广告源名称
     */
    public String sourceCode;

    /**
     * 广告个数
     */
    public int adCount;

    /**
     * 缓存的广告列表
     */
    public List<FeedAd> adList;

    /**
     * 广告事件跟踪器
     */
    public AdClickReporter adTracker;

    /**
     * 请求定时器
     */
    public PlaceLoader requestTimer;

    public FeedExpressLoader(Activity activity, String codeId, FeedAdListener adListener, float width, float height) {
        this.activityRef = new WeakReference<>(activity);
        this.codeId = codeId;
        this.adListener = adListener;
        this.expressWidth = width;
        this.expressHeight = height;
        this.adTracker = new AdClickReporter();
        this.adList = new ArrayList<>();
        // The timer receives the placement id and this loader; the two numbers are passed through
        // as given.
        this.requestTimer = new PlaceLoader(codeId, this, 5, 1);
    }

    @Override
    public void loadAd(AdSourceConfig sourceConfig, AdLoadListener loadListener) {
        // Saved before the checks so that the adapter's later onAdLoaded and onAdFailed calls
        // reach this listener.
        loadCallback = loadListener;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loadListener.onAdFailed(AdError.ERROR_NOACTIVITY);
            return;
        }
        // An unknown source code yields null and fails here. create can still return null for a
        // known type without an adapter, which is checked below.
        AdSourceType sourceType = AdSourceType.fromCode(sourceConfig.getSourceCode());
        if (sourceType == null) {
            loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        // 创建广告
        adSource = AggrFeedExpress.create(sourceType,
                activityRef.get(),
                sourceConfig.getCodeId(),
                this,
                this,
                expressWidth,
                expressHeight
        );
        if (adSource == null) {
            loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }

        // 加载广告
        adSource.setAdCount(adCount);
        // sourceCode is kept for every later report. The count stored by requestAd has just been
        // applied with setAdCount, which has to happen before load.
        sourceCode = sourceConfig.getSourceCode();
        // Reports the request with the placement id, the source code and the timer's source id,
        // the same triple used for the loaded, show and click reports.
        AdEventReporter.reportRequest(codeId, sourceCode, requestTimer.getSourceId());
        adSource.load();
    }

    @Override
    public void onAdsLoaded(List<FeedAdItem> ads) {
        // Each item is copied into a new FeedAd. The new list is appended to the cache and also
        // given to the app, so later removals from adList do not change the app's list.
        List<FeedAd> feedAds = new ArrayList<>();
        for (FeedAdItem item : ads) {
            FeedAd feedAd = new FeedAd();
            feedAd.copyFrom(item);
            feedAds.add(feedAd);
        }
        adList.addAll(feedAds);
        adListener.onAdLoaded(feedAds);

        // loadCallback is null until loadAd has run.
        if (loadCallback != null) {
            loadCallback.onAdLoaded();
        }
    }

    @Override
    public void onLoadError(AdError error) {
        // Unlike onAdFailed, this reaches the app listener and also clears loading so that
        // requestAd can run again.
        adListener.onError(error);
        loading = false;
    }

    @Override
    public void finishLoad() {
        // Clears the flag set by requestAd; until this or onLoadError runs, further requestAd
        // calls are dropped with a warning.
        AdEventReporter.reportLoaded(codeId, sourceCode, requestTimer.getSourceId());
        loading = false;
    }

    @Override
    public void onAdLoaded() {
        if (loadCallback != null) {
            loadCallback.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdError error) {
        // Adapter load failures go only to the load listener, not to the app's FeedAdListener.
        if (loadCallback != null) {
            loadCallback.onAdFailed(error);
        }
    }

    /**
     * 请求广告列表
     */
    public synchronized void requestAd(int count) {
        // Must run on the main thread; otherwise the app gets ERROR_MAIN_THREAD_ERR and nothing is
        // requested.
        if (!AppVersionUtil.isMainThread()) {
            adListener.onError(AdError.ERROR_MAIN_THREAD_ERR);
            return;
        }
        if (loading) {
            Logger.warn("上一次信息流请求未结束");
            return;
        }
        loading = true;
        // Saved here and applied in loadAd, so a count of 3 given now is the one passed to
        // setAdCount.
        adCount = count;
        requestTimer.requestConfig();
        // Passes whatever the weak reference holds, which may be null.
        adTracker.onRequest(activityRef.get(), codeId);
    }

    @Override
    public void onError(AdError error) {
        adListener.onError(error);
    }

    @Override
    public void onAdClicked() {
        // Each click is tracked, reported and then forwarded, in that order; onAdShow follows the
        // same sequence.
        adTracker.onClick(activityRef.get());
        AdEventReporter.reportClick(codeId, sourceCode, requestTimer.getSourceId());
        adListener.onAdClicked();
    }

    @Override
    public void onAdShow() {
        adTracker.onShow(activityRef.get());
        AdEventReporter.reportShow(codeId, sourceCode, requestTimer.getSourceId());
        adListener.onAdShow();
    }

    @Override
    public void onAdClosed(Object adView) {
        // Compares each cached ad by reference with the object the adapter sent, which is the CSJ
        // ad object or the GDT view. Every match goes to the app and is removed through the
        // iterator, which avoids a ConcurrentModificationException.
        Iterator<FeedAd> iterator = adList.iterator();
        while (iterator.hasNext()) {
            FeedAd ad = iterator.next();
            if (ad.getAd() == adView) {
                adListener.onAdClose(ad);
                iterator.remove();
            }
        }
    }

    @Override
    public void onRenderFail(Object adView, AdError error) {
        // Uses the same reference match as onAdClosed: the failed ad is reported to the app and
        // dropped from the cache.
        Iterator<FeedAd> iterator = adList.iterator();
        while (iterator.hasNext()) {
            FeedAd ad = iterator.next();
            if (ad.getAd() == adView) {
                adListener.onRenderFail(ad, error);
                iterator.remove();
            }
        }
    }
}

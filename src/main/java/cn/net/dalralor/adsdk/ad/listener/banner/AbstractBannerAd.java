/*
 * Base for the per-network banner implementations, holding the settings each one needs to request
 * and lay out a banner, plus a factory that picks the implementation for a source.
 * BannerAdController builds an instance through create and calls preload. The subclass reports
 * success or failure to loadListener, and the controller's show is then passed on to it. Events
 * raised while the banner is on screen (shown, clicked, closed, render error) go to listener
 * instead.
 */
package cn.net.dalralor.adsdk.ad.listener.banner;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.mobius.sm.adapter.banner.SmAggrBanner;
import cn.net.dalralor.adsdk.am.adapter.banner.AmAggrBanner;
import cn.net.dalralor.adsdk.ad.listener.AdDisplayable;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.baidu.adapter.banner.BdAggrBanner;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

/**
 * Banner 广告各广告源实现的基类
 */
public abstract class AbstractBannerAd implements AdDisplayable {

    /**
     * Held weakly so a pending banner does not keep a finished Activity alive; subclasses check
     * get() for null or a finishing Activity before using it.
     */
    public WeakReference<Activity> activityRef;
    public String placementId;
    public ViewGroup container;
    /**
     * Hears events raised while the banner is on screen, while loadListener only hears load
     * results; the controller passes itself here.
     */
    public BannerEventListener listener;
    public AdLoadListener loadListener;
    // 刷新间隔
    public int refreshInterval;
    // 指定宽度，单位dp
    public float width;
    // 指定高度, 0: 动态高度； 单位dp
    public float height;

    public AbstractBannerAd(
            Activity activity,
            String placementId,
            ViewGroup container,
            BannerEventListener bannerListener,
            AdLoadListener loadListener,
            int refreshInterval,
            float width,
            float height

    ) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
        this.container = container;
        this.listener = bannerListener;
        this.loadListener = loadListener;
        this.refreshInterval = refreshInterval;
        this.width = width;
        this.height = height;
    }



    /**
     * Maps a source to its implementation and passes every other argument through unchanged. It
     * returns null for any source without a case, so callers must check the result. A null
     * adSource makes the switch throw NullPointerException, which is why the controller rejects
     * null before calling.
     */
    public static AbstractBannerAd create(
            AdSourceType adSource,
            Activity activity,
            String placementId,
            ViewGroup container,
            BannerEventListener bannerListener,
            AdLoadListener loadListener,
            int refreshInterval,
            float width,
            float height
    ) {
        AbstractBannerAd bannerAd;
        switch (adSource) {
            case CSJ:
                bannerAd = new TtBannerAd(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
                break;
            case GDT:
                bannerAd = new GdtBannerAd(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
                break;
            case AM:
                bannerAd = new AmAggrBanner(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
                break;
            case BD:
                bannerAd = new BdAggrBanner(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
                break;
            case SM:
                bannerAd = new SmAggrBanner(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
                break;
            default:
                bannerAd = null;
                break;
        }
        return bannerAd;
    }


}

/*
 * Base for per-source splash adapters, and the factory that picks one. Each adapter gets the
 * activity, container, code id, timeout and optional skip view, loads through preload and displays
 * through show. Load outcomes go to listener, the AdLoadListener from the loader. Click, show,
 * tick, close and display errors go to splashListener, the aggregate splash.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.mobius.mg.adapter.splash.MgAggrSplash;
import cn.net.dalralor.adsdk.baidu.adapter.splash.BdAggrSplash;
import cn.net.dalralor.adsdk.ks.adapter.splash.KsAggrSplash;
import cn.net.dalralor.adsdk.ad.listener.AdDisplayable;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public abstract class BaseSplashAdapter implements AdDisplayable {
    /**
     * Weak so adapters do not keep the activity from being collected; the TT and Mobius adapters
     * check it again before loading and showing.
     */
    public WeakReference<Activity> activityRef;
    public ViewGroup container;
    public String placeId;
    public AdLoadListener listener;
    public AggregateSplashListener splashListener;
    public int timeout;
    public View skipView;

    public BaseSplashAdapter(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        this.activityRef = new WeakReference(activity);
        this.container = container;
        this.placeId = placeId;
        this.listener = listener;
        this.splashListener = splashListener;
        this.timeout = timeout;
        this.skipView = skipView;
    }

    /**
     * Maps each of the six supported source types to its adapter; any other type returns null,
     * which AggregateSplashAd reports as ERROR_SOURCE_UNSUPPORT. The KS, BD and MG adapters live
     * in other packages but take the same arguments.
     */
    public static BaseSplashAdapter createAdapter(AdSourceType sourceType, Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        switch (sourceType) {
            case CSJ:
                return new TtSplashAdapter(activity, container, placeId, listener, splashListener, timeout, skipView);
            case GDT:
                return new GdtSplashAdapter(activity, container, placeId, listener, splashListener, timeout, skipView);
            case MOBIUS:
                return new MobiusSplashAdapter(activity, container, placeId, listener, splashListener, timeout, skipView);
            case KS:
                return new KsAggrSplash(activity, container, placeId, listener, splashListener, timeout, skipView);
            case BD:
                return new BdAggrSplash(activity, container, placeId, listener, splashListener, timeout, skipView);
            case MG:
                return new MgAggrSplash(activity, container, placeId, listener, splashListener, timeout, skipView);
        }

        return null;
    }
}

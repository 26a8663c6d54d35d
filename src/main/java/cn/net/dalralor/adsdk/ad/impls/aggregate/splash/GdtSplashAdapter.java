/*
 * Adapts the GDT splash SDK: the SplashAD is built in the constructor, preload fetches without
 * showing, and show places the ad in the container. GDT callbacks map one to one onto load results
 * and aggregate splash events.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.Logger;

public class GdtSplashAdapter extends BaseSplashAdapter implements SplashADListener {
    public SplashAD splashAd;


    public GdtSplashAdapter(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);
        // skipView and timeout go straight to SplashAD; for this source the aggregate passes
        // displayDuration as the timeout when a skip view is set.
        splashAd = new SplashAD(activity, skipView, placeId, this, timeout);
    }

    @Override
    public void preload() {
        splashAd.fetchAdOnly();
    }

    @Override
    public void onADClicked() {
        this.splashListener.onAdClicked();
    }

    @Override
    public void onADDismissed() {
        this.splashListener.onAdClosed();
    }

    /**
     * Show is reported from onADPresent, so exposure adds nothing.
     */
    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLoaded(long l) {
        this.listener.onAdLoaded();
    }

    @Override
    public void onADPresent() {
        this.splashListener.onAdShow();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // The cast binds before the division, so 3999 ms becomes 3 seconds.
        this.splashListener.onAdTick((int) millisUntilFinished / 1000);
    }

    @Override
    public void onNoAD(AdError error) {
        // The GDT code and message reach only the log; the aggregate sees ERROR_NOAD.
        Logger.error("NxAdSDK", "gdt splash load error " + error.getErrorCode() + " " + error.getErrorMsg());
        this.listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOAD);
    }

    @Override
    public void show() {
        splashAd.showAd(container);
    }
}

/*
 * Adapts the MOBIUS splash SDK. The constructor builds a SplashAd sized to the full display, with
 * the container, code id, timeout and skip view; preload loads it and show displays it. Its
 * callbacks map onto load results and aggregate splash events.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.Logger;

import ad.splash.SplashAd;
import ad.splash.SplashAdListener;

/**
 * Adapter for the MOBIUS source. Load failures and timeouts go to listener, and render errors go
 * to splashListener.
 */
public class MobiusSplashAdapter extends BaseSplashAdapter implements SplashAdListener {
    public SplashAd mobiusSplash;

    public MobiusSplashAdapter(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);

        int width, height;
        // Uses the default display's size rather than the container's, so the requested width and
        // height are the screen's.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        width = size.x;
        height = size.y;

        SplashAd.Builder builder = new SplashAd.Builder();
        builder.setContext(activity);
        builder.setWidth(width);
        builder.setHeight(height);
        builder.setContainer(container);
        builder.setSlotId(placeId);
        // timeout is the config's value, chosen in AggregateSplashAd.loadAd for any non-GDT
        // source.
        builder.setTimeout(timeout);
        builder.setListener(this);
        builder.setView(skipView);

        mobiusSplash = builder.build();
    }

    @Override
    public void onAdClicked() {
        splashListener.onAdClicked();
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded();
    }

    @Override
    public void onAdShown() {
        splashListener.onAdShow();
    }

    @Override
    public void onAdClosed() {
        splashListener.onAdClosed();
    }

    @Override
    public void onAdSkip() {
        // A skip is reported as a close, the same as onAdClosed().
        splashListener.onAdClosed();
    }

    /**
     * No ticks are forwarded from this source; when a skip view is set, AggregateSplashAd's own
     * Countdown sends them instead.
     */
    @Override
    public void onCountdown(long millisUntilFinished) {

    }

    @Override
    public void onError(int code, String errorMessage) {
        // The SDK's code and message are only logged; the aggregate sees ERROR_LOAD_ERR whatever
        // the code.
        Logger.error("NxAdSDK", "mobius splash load error " + code + " " + errorMessage);
        listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_LOAD_ERR);
    }

    @Override
    public void onRenderError(int code, String errorMessage) {
        splashListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_RENDER_ERR);
    }

    @Override
    public void onTimeout() {
        listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_TIMEOUT);
    }

    @Override
    public void preload() {
        // A missing or finishing activity fails the load with ERROR_NOACTIVITY instead of calling
        // the SDK.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
        } else {
            mobiusSplash.load(activityRef.get());
        }
    }

    @Override
    public void show() {
        // At display time the same check reports to splashListener, since the load has already
        // been reported.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            splashListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
        } else {
            mobiusSplash.showAd();
        }
    }
}

package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.Logger;

import ad.splash.d_2;
import ad.splash.e_2;

/**
 * Adapter for the MOBIUS source. Load failures and timeouts go to listener, and errors in e go to
 * splashListener as render errors.
 */
public class MobiusSplashAdapter extends BaseSplashAdapter implements e_2 {
    public d_2 mobiusSplash;

    public MobiusSplashAdapter(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);

        int width, height;
        Point size = new Point();
        // The ad is requested at full display size, measured once at construction.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        width = size.x;
        height = size.y;

        d_2.d_3 builder = new d_2.d_3();
        builder.c(activity);
        builder.i(width);
        builder.d(height);
        builder.a(container);
        builder.g(placeId);
        builder.h(timeout);
        builder.e(this);
        builder.f(skipView);

        // Built here, loaded in preload and displayed in show, each after an activity check.
        mobiusSplash = builder.b();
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
    public void b() {
        splashListener.onAdShow();
    }

    @Override
    public void c() {
        splashListener.onAdClosed();
    }

    @Override
    public void onAdSkip() {
        // A skip is reported as a close, the same as c().
        splashListener.onAdClosed();
    }

    @Override
    public void d(long i) {

    }

    @Override
    public void a(int code, String errorMessage) {
        Logger.error("NxAdSDK", "mobius splash load error " + code + " " + errorMessage);
        // Details are only logged. The host sees ERROR_LOAD_ERR.
        listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_LOAD_ERR);
    }

    @Override
    public void e(int code, String errorMessage) {
        splashListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_RENDER_ERR);
    }

    @Override
    public void onTimeout() {
        listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_TIMEOUT);
    }

    @Override
    public void preload() {
        // The activity is held weakly and may have finished since construction.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
        } else {
            mobiusSplash.d(activityRef.get());
        }
    }

    @Override
    public void show() {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            splashListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
        } else {
            mobiusSplash.p();
        }
    }
}

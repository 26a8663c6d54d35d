// Base of the splash adapters of the ad networks whose SDKs are not part of this build: loading
// reports the source as unsupported.
package cn.net.dalralor.adsdk.unsupported;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.impls.aggregate.splash.AggregateSplashListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.splash.BaseSplashAdapter;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;

public class UnsupportedSplash extends BaseSplashAdapter {
    public UnsupportedSplash(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);
    }

    @Override
    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT));
    }

    @Override
    public void show() {
        splashListener.onError(AdError.ERROR_SOURCE_UNSUPPORT);
    }
}

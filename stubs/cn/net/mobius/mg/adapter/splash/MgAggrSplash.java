// Stand-in for the "mgtv" network's splash adapter: that network's SDK is not part of this build, so
// loading reports the source as unsupported.
package cn.net.mobius.mg.adapter.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.impls.aggregate.splash.AggregateSplashListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.splash.BaseSplashAdapter;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;

public class MgAggrSplash extends BaseSplashAdapter {
    public MgAggrSplash(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);
    }

    @Override
    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            }
        });
    }

    @Override
    public void show() {
        splashListener.onError(AdError.ERROR_SOURCE_UNSUPPORT);
    }
}

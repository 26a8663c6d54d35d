// Stand-in for the "ks" network's splash adapter: that network's SDK is not part of this build, so
// loading reports the source as unsupported.
package cn.net.dalralor.adsdk.ks.adapter.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.impls.aggregate.splash.AggregateSplashListener;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.unsupported.UnsupportedSplash;

public class KsAggrSplash extends UnsupportedSplash {
    public KsAggrSplash(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);
    }
}

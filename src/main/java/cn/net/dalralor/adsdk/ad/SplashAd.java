/*
 * Public splash ad type; all its behavior, including lifecycle registration and place loading,
 * comes from AggregateSplashAd.
 */
package cn.net.dalralor.adsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.impls.aggregate.splash.AggregateSplashAd;

public class SplashAd extends AggregateSplashAd {
    public SplashAd(Activity activity, ViewGroup container, String placeId, SplashAdListener listener) {
        super(activity, container, placeId, listener);
    }
}

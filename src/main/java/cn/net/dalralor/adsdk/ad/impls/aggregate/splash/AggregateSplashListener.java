/*
 * Display events that adapters send back to the aggregate splash, adding tick and close.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import cn.net.dalralor.adsdk.ad.listener.AdEventListener;

public interface AggregateSplashListener extends AdEventListener {
    void onAdTick(int secondsLeft);
    void onAdClosed();
}

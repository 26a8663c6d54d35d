/*
 * Splash callbacks for load, skip, close and the remaining-seconds countdown.
 */
package cn.net.dalralor.adsdk.ad;

public interface SplashAdListener extends BaseAdListener {
    void onAdLoaded();
    void onAdSkip();
    void onAdClosed();
    void onAdTick(int secondsLeft);
}

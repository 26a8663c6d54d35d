/*
 * Banner callbacks: a load and a close, on top of the inherited ones.
 */
package cn.net.dalralor.adsdk.ad;

/**
 * Banner callbacks (ExpressBannerAd).
 */
public interface AdCallback extends BaseAdListener {
    void onAdLoaded();
    void onAdClose();
}

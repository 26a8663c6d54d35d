/*
 * Feed callbacks adding batch load, per-ad close and per-ad render failure.
 */
package cn.net.dalralor.adsdk.ad;

import java.util.List;

public interface FeedAdListener extends BaseAdListener {
    void onAdLoaded(List<FeedAd> ads);
    void onAdClose(FeedAd ad);
    void onRenderFail (FeedAd ad, AdError error);
}

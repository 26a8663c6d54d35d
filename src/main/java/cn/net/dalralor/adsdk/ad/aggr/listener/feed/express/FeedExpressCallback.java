package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdEventListener;

/**
 * 信息流模板回调
 */
public interface FeedExpressCallback extends AdEventListener {
    /**
     * 广告关闭
     *
     * @param adView 广告View
     */
    void onAdClosed(Object adView);

    /**
     * 广告渲染失败
     *
     * @param adView 广告View
     * @param error  错误信息
     */
    void onRenderFail(Object adView, AdError error);
}

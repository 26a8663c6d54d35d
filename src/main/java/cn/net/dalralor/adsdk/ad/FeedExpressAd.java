package cn.net.dalralor.adsdk.ad;

import android.app.Activity;

import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedExpressLoader;

/**
 * 信息流模板广告
 */
public class FeedExpressAd extends FeedExpressLoader {

    /**
     * @param activity  activity
     * @param placeId   广告位id
     * @param listener  广告回调
     * @param width     期望的广告宽度
     * @param height    期望的广告高度
     */
    public FeedExpressAd(Activity activity, String placeId, FeedAdListener listener, float width, float height) {
        // Public entry point. Width and height go unchanged to FeedExpressLoader, which does the
        // loading.
        super(activity, placeId, listener, width, height);
    }
}

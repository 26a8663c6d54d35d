package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import java.util.List;

import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;

/**
 * Feed模板广告加载回调
 */
public interface FeedLoadCallback extends AdLoadListener {
    /**
     * 广告加载成功
     *
     * @param ads 广告列表
     */
    void onAdsLoaded(List<FeedAdItem> ads);
}

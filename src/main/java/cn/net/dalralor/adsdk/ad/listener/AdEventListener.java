/*
 * Callbacks fired while an ad is on screen: shown, clicked, or failed with an AdError.
 */
package cn.net.dalralor.adsdk.ad.listener;

import cn.net.dalralor.adsdk.ad.AdError;

public interface AdEventListener {

    /**
     * 当广告展示时调用
     *
     * */
    void onAdShow();
    /**
     * 当广告被点击时调用
     * */
    void onAdClicked();

    /**
     * 当广告展示失败时调用
     *
     * */
    void onError(AdError error);
}

package cn.net.dalralor.adsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.listener.banner.BannerAdController;

/**
 * 横幅广告
 */
public class ExpressBannerAd extends BannerAdController {
    /**
     * 横幅广告构造函数
     *
     * @param activity
     * @param placeId       广告代码位id
     * @param container     广告容器
     * @param listener      广告回调
     * @param expectedWidth 期望广告宽度
     */
    public ExpressBannerAd(Activity activity, String placeId, ViewGroup container, AdCallback listener, int expectedWidth, float defaultRefreshInterval, float warnRefreshRadio) {
        // Thin public entry point. Every argument goes unchanged to BannerAdController, which does
        // loading, refresh and container handling.
        super(activity, placeId, container, listener, expectedWidth,defaultRefreshInterval,warnRefreshRadio);
    }
}

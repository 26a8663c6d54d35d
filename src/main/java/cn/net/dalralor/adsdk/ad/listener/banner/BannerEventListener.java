/*
 * Events for a banner on screen, adding close to the shared show, click and error callbacks.
 */
package cn.net.dalralor.adsdk.ad.listener.banner;

import cn.net.dalralor.adsdk.ad.listener.AdEventListener;

public interface BannerEventListener extends AdEventListener {

    void onAdClose();
}

/*
 * Reports the outcome of a load: success, or failure with an AdError.
 */
package cn.net.dalralor.adsdk.ad.listener;

import cn.net.dalralor.adsdk.ad.AdError;

public interface AdLoadListener {

    void onAdLoaded();

    void onAdFailed(AdError error);
}

// Base of the banner adapters of the ad networks whose SDKs are not part of this build: loading
// reports the source as unsupported.
package cn.net.dalralor.adsdk.unsupported;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.ad.listener.banner.AbstractBannerAd;
import cn.net.dalralor.adsdk.ad.listener.banner.BannerEventListener;

public class UnsupportedBanner extends AbstractBannerAd {
    public UnsupportedBanner(Activity activity, String placementId, ViewGroup container, BannerEventListener bannerListener, AdLoadListener loadListener, int refreshInterval, float width, float height) {
        super(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
    }

    @Override
    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT));
    }

    @Override
    public void show() {
        listener.onError(AdError.ERROR_SOURCE_UNSUPPORT);
    }
}

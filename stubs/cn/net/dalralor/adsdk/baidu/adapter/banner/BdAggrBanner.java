// Stand-in for the "baidu" network's banner adapter: that network's SDK is not part of this build, so
// loading reports the source as unsupported.
package cn.net.dalralor.adsdk.baidu.adapter.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.ad.listener.banner.AbstractBannerAd;
import cn.net.dalralor.adsdk.ad.listener.banner.BannerEventListener;

public class BdAggrBanner extends AbstractBannerAd {
    public BdAggrBanner(Activity activity, String placementId, ViewGroup container, BannerEventListener bannerListener, AdLoadListener loadListener, int refreshInterval, float width, float height) {
        super(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
    }

    @Override
    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            }
        });
    }

    @Override
    public void show() {
        listener.onError(AdError.ERROR_SOURCE_UNSUPPORT);
    }
}

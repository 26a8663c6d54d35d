// Stand-in for the "am" network's banner adapter: that network's SDK is not part of this build, so
// loading reports the source as unsupported.
package cn.net.dalralor.adsdk.am.adapter.banner;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.ad.listener.banner.BannerEventListener;
import cn.net.dalralor.adsdk.unsupported.UnsupportedBanner;

public class AmAggrBanner extends UnsupportedBanner {
    public AmAggrBanner(Activity activity, String placementId, ViewGroup container, BannerEventListener bannerListener, AdLoadListener loadListener, int refreshInterval, float width, float height) {
        super(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);
    }
}

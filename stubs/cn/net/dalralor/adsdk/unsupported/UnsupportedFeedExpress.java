// Base of the feed express adapters of the ad networks whose SDKs are not part of this build:
// loading reports the source as unsupported.
package cn.net.dalralor.adsdk.unsupported;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.AggrFeedExpress;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedExpressCallback;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedLoadCallback;

public class UnsupportedFeedExpress extends AggrFeedExpress {
    public UnsupportedFeedExpress(Activity activity, String codeId, FeedLoadCallback loadListener, FeedExpressCallback adListener, float width, float height) {
        super(activity, codeId, loadListener, adListener, width, height);
    }

    @Override
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT));
    }
}

// Stand-in for the "mgtv" network's feed express adapter: that network's SDK is not part of this
// build, so loading reports the source as unsupported.
package cn.net.mobius.mg.adapter.feed.express;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.AggrFeedExpress;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedExpressCallback;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedLoadCallback;

public class MgAggrFeedExpress extends AggrFeedExpress {
    public MgAggrFeedExpress(Activity activity, String codeId, FeedLoadCallback loadListener, FeedExpressCallback adListener, float width, float height) {
        super(activity, codeId, loadListener, adListener, width, height);
    }

    @Override
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdFailed(AdError.ERROR_SOURCE_UNSUPPORT);
            }
        });
    }
}

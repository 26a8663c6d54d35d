// Stand-in for the "baidu" network's feed express adapter: that network's SDK is not part of this
// build, so loading reports the source as unsupported.
package cn.net.dalralor.adsdk.baidu.adapter.feed.express;

import android.app.Activity;

import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedExpressCallback;
import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedLoadCallback;
import cn.net.dalralor.adsdk.unsupported.UnsupportedFeedExpress;

public class BdAggrFeedExpress extends UnsupportedFeedExpress {
    public BdAggrFeedExpress(Activity activity, String codeId, FeedLoadCallback loadListener, FeedExpressCallback adListener, float width, float height) {
        super(activity, codeId, loadListener, adListener, width, height);
    }
}

/*
 * Public name for a feed ad item; it adds nothing to FeedAdItem.
 */
package cn.net.dalralor.adsdk.ad;

import cn.net.dalralor.adsdk.ad.aggr.listener.feed.express.FeedAdItem;

public class FeedAd extends FeedAdItem {
}

/*
 * Adapter for the CSJ source. load builds an AdSlot from the shared fields and hands it to
 * TTAdNative, with this object as the result listener. Each ad in a successful result is wrapped
 * into a FeedAdItem with its express view. Every ad gets interaction and dislike listeners before
 * the list reaches loadListener.onAdsLoaded. Load errors go to loadListener, while show, click,
 * render failure and close go to adListener, with the TTNativeExpressAd itself as the identifying
 * object.
 */
package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import android.app.Activity;
import android.view.View;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.library.utils.DensityUtils;
import cn.net.dalralor.adsdk.library.utils.Logger;
import cn.net.dalralor.adsdk.models.AdSourceType;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲信息流模板聚合广告
 */
public class CsjAggrFeedExpress extends AggrFeedExpress implements TTAdNative.NativeExpressAdListener {
    /**
     * 广告加载对象
     */
    public TTAdNative adNative;

    public CsjAggrFeedExpress(Activity activity, String codeId, FeedLoadCallback loadListener, FeedExpressCallback adListener, float width, float height) {
        super(activity, codeId, loadListener, adListener, width, height);
        // Created once per adapter from the Activity passed in; every load call reuses it.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Override
    public void load() {
        // The Activity is only weakly held, so a collected or finishing one ends the request with
        // ERROR_NOACTIVITY before any SDK call.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loadListener.onAdFailed(AdError.ERROR_NOACTIVITY);
            return;
        }
        // Width is always converted from dp. A height whose absolute value is below 0.00001 is
        // sent as 0 instead, so 0 or -0.000001 both give 0 while 150 is converted. adCount comes
        // from setAdCount.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(DensityUtils.dp2px(activityRef.get(), expressWidth), Math.abs(expressHeight) < 0.00001 ? 0 : DensityUtils.dp2px(activityRef.get(), expressHeight))
                .setImageAcceptedSize(640, 320)
                .build();
        // Results arrive on onNativeExpressAdLoad or onError of this object.
        adNative.loadNativeExpressAd(adSlot, this);
    }

    @Override
    public void onError(int i, String s) {
        // The SDK code and message are only logged; the caller receives the generic
        // ERROR_LOAD_ERR.
        Logger.error("NxAdSDK", "tt express feed load error " + i + " " + s);
        loadListener.onAdFailed(AdError.ERROR_LOAD_ERR);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list is reported as ERROR_NOAD, so onAdsLoaded is never called with an
        // empty list from here.
        if (list == null || list.size() == 0) {
            loadListener.onAdFailed(AdError.ERROR_NOAD);
            return;
        }
        List<FeedAdItem> adItems = new ArrayList<>();
        for (TTNativeExpressAd ad : list) {
            // The ad slot holds the TTNativeExpressAd, which FeedAdItem.render casts back for CSJ;
            // the view slot holds the SDK's express view.
            FeedAdItem item = new FeedAdItem<>(AdSourceType.CSJ, ad, ad.getExpressAdView());
            bindInteractionListener(ad);
            adItems.add(item);
        }
        loadListener.onAdsLoaded(adItems);
    }

    /**
     * 绑定交互监听
     *
     * @param ad 广告对象
     */
    private void bindInteractionListener(TTNativeExpressAd ad) {
        // 广告交互监听
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adListener.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                adListener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Logger.error("NxAdSDK", "tt express feed render error " + i + " " + s);
                // Passes the ad object, not the view, because the loader finds the cached entry by
                // comparing its ad reference.
                adListener.onRenderFail(ad, AdError.ERROR_RENDER_ERR);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
            }
        });
        // 设置关闭按钮回调
        bindDislikeCallback(ad);
    }

    /**
     * 绑定不喜欢回调
     *
     * @param ad 广告对象
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        // Without a live Activity no dislike callback is set, so this ad then cannot report
        // onAdClosed through this path.
        if (activityRef.get() == null) return;
        ad.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onSelected(int position, String value) {
                Logger.info("NxAdSDK", "tt express feed close, reason = " + value);
                // Any selected reason closes the ad; the loader then removes the cached entry
                // whose ad is this same object.
                adListener.onAdClosed(ad);
            }
        });
    }
}

/*
 * Banner backed by the CSJ express-ad API. preload builds an AdSlot from the placement and size,
 * loads one banner express ad and keeps the first result. show attaches this object as the
 * interaction listener, binds the dislike dialog and starts render. A successful render replaces
 * the container's contents with the rendered view. Load results go to loadListener, while show,
 * click, render failure and dislike-close go to listener.
 */
package cn.net.dalralor.adsdk.ad.listener.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.DensityUtils;
import cn.net.dalralor.adsdk.library.utils.Logger;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TtBannerAd extends AbstractBannerAd implements TTNativeExpressAd.ExpressAdInteractionListener {
    public TTNativeExpressAd expressAd;

    public TTAdNative adNative;

    public TtBannerAd(
            Activity activity,
            String placementId,
            ViewGroup container,
            BannerEventListener bannerListener,
            AdLoadListener loadListener,
            int refreshInterval,
            float width,
            float height
    ) {
        super(activity, placementId, container, bannerListener, loadListener, refreshInterval, width, height);

        // The native loader is bound to the Activity at construction and used later by preload.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }


    @Override
    public void preload() {
        // With no live Activity nothing is requested and ERROR_NOACTIVITY goes to loadListener.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(
                            DensityUtils.dp2px(activityRef.get(), width),
                            Math.abs(height) < 0.00001 ? 0 : DensityUtils.dp2px(activityRef.get(), height)
                    )
                    .build();

            // Width and height are converted from dp to pixels. A height within 0.00001 of zero is
            // sent as 0, the dynamic-height case, so a height of 0 asks for an auto-sized banner
            // rather than converting a near-zero value. An ad count of 1 matches keeping only the
            // first result.
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The network's code and message are only logged; callers see the generic
                    // ERROR_LOAD_ERR.
                    Logger.error("NxAdSDK", "tt banner load error " + code + " " + message);
                    loadListener.onAdFailed(AdError.ERROR_LOAD_ERR);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list counts as no fill (ERROR_NOAD), which is kept apart
                    // from a request error.
                    if (ads == null || ads.size() == 0) {
                        loadListener.onAdFailed(AdError.ERROR_NOAD);
                        return;
                    }
                    expressAd = ads.get(0);
                    // refreshInterval is passed unchanged here, while the GDT banner divides it by
                    // 1000 before use.
                    expressAd.setSlideIntervalTime(refreshInterval);
                    loadListener.onAdLoaded();
                }
            });
        } else {
            loadListener.onAdFailed(AdError.ERROR_NOACTIVITY);
        }
    }

    /**
     * Hooks the dislike dialog; if the Activity is gone it binds nothing and the banner has no
     * dislike handling.
     */
    private void bindDislikeCallback(TTNativeExpressAd bannerAd) {
        if (activityRef.get() == null) {
            return;
        }
        bannerAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Logger.info("NxAdSDK", "tt banner closed, reason = " + value);
                // Close is reported before the ad is destroyed and the container cleared.
                listener.onAdClose();
                //用户选择不喜欢原因后，移除广告展示
                bannerAd.destroy();
                container.removeAllViews();
            }

            // Cancelling or refusing the dialog leaves the banner on screen.
            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void onAdClicked(View view, int type) {
        listener.onAdClicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        listener.onAdShow();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.error("NxAdSDK", "tt banner render error " + code + " " + msg);
        // Render failure goes to listener rather than loadListener, since the load has already
        // succeeded by this point.
        listener.onError(AdError.ERROR_RENDER_ERR);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Replaces whatever the container held, including any banner rendered earlier, with the
        // newly rendered view.
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * 展示广告
     */
    public void show() {
        // Before a successful load expressAd is null and show does nothing; the listener and
        // dislike callback are set before render so that render's callbacks reach this object.
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(this);
            bindDislikeCallback(expressAd);
            //调用render开始渲染广告
            expressAd.render();

        }
    }
}

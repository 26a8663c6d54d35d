/*
 * Adapter for the GDT source. The constructor prepares a NativeExpressAD sized from the shared
 * fields, load sets video options and requests adCount ads, and this object receives the SDK's
 * load and ad callbacks. Each loaded NativeExpressADView serves as both the ad and the view of a
 * FeedAdItem, and it stores that item under a view tag before the list goes to loadListener. Load
 * failures go to loadListener; exposure, click, close and render failure go to adListener,
 * identified by the view itself. The unqualified AdError here is the SDK's type, so the module's
 * own error codes use the full package name.
 */
package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import android.app.Activity;

import cn.net.dalralor.adsdk.NxAdSdk;
import cn.net.dalralor.adsdk.library.utils.DensityUtils;
import cn.net.dalralor.adsdk.library.utils.Logger;
import cn.net.dalralor.adsdk.models.AdSourceType;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtAggrFeedExpress extends AggrFeedExpress implements NativeExpressAD.NativeExpressADListener {
    /**
     * 原生模板广告对象
     */
    public NativeExpressAD nativeExpressAd;

    public GdtAggrFeedExpress(Activity activity, String codeId, FeedLoadCallback loadListener, FeedExpressCallback adListener, float width, float height) {
        super(activity, codeId, loadListener, adListener, width, height);
        // Sizes are fixed at construction, in pixels truncated to int, so changing expressWidth or
        // expressHeight later has no effect here. A height with absolute value below 0.0001
        // becomes 0, a different cut-off from the CSJ adapter's 0.00001.
        nativeExpressAd = new NativeExpressAD(activity, new ADSize((int) DensityUtils.dp2px(activity, width), Math.abs(height) < 0.0001 ? 0 : (int) DensityUtils.dp2px(activity, height)), codeId, this);
        // The non-personalized setting is read once per adapter, at construction.
        nativeExpressAd.setDownAPPConfirmPolicy(NxAdSdk.getInstance().isNonPersonalized() ? DownAPPConfirmPolicy.Default : DownAPPConfirmPolicy.NOConfirm);
    }

    @Override
    public void load() {
        // Same weak-Activity guard as the CSJ adapter, failing with ERROR_NOACTIVITY.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loadListener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
            return;
        }
        // 设置视频配置
        VideoOption.Builder videoBuilder = new VideoOption.Builder();
        // Video options are rebuilt on every load. The autoplay policy value 0 is passed as given;
        // autoplay starts muted while the detail page plays with sound.
        videoBuilder.setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).setDetailPageMuted(false);
        nativeExpressAd.setVideoOption(videoBuilder.build());

        // Results come back on onADLoaded or onNoAD.
        nativeExpressAd.loadAD(adCount);
    }

    @Override
    public void onNoAD(AdError error) {
        Logger.error("NxAdSDK", "gdt express feed load error " + error.getErrorCode() + " " + error.getErrorMsg());
        // SDK details only reach the log; the caller always sees ERROR_NOAD here.
        loadListener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOAD);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty list is also reported as ERROR_NOAD.
        if (list == null || list.size() == 0) {
            loadListener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOAD);
            return;
        }
        List<FeedAdItem> adItems = new ArrayList<>();
        for (NativeExpressADView adView : list) {
            // The view fills both the ad and view slots. FeedAdItem.render casts ad back to
            // NativeExpressADView, and the loader's reference match compares against the same view
            // these callbacks receive.
            FeedAdItem item = new FeedAdItem<>(AdSourceType.GDT, adView, adView);
            bindMediaListener(item, adView);
            adItems.add(item);
        }
        loadListener.onAdsLoaded(adItems);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // Reads back the FeedAdItem stored under the same tag key in bindMediaListener, then
        // forwards the view with ERROR_LOAD_ERR.
        Logger.error("NxAdSDK", "gdt express feed render error " + adView.getTag(1357924680));
        adListener.onRenderFail(adView, cn.net.dalralor.adsdk.ad.AdError.ERROR_LOAD_ERR);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        // Exposure is what the loader counts and reports as a show.
        adListener.onAdShow();
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        adListener.onAdClicked();
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Passes the view, which the loader matches against its cached ads to remove the closed
        // one.
        adListener.onAdClosed(adView);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }

    /**
     * 将广告项记录到View的标签上，并设置视频监听
     *
     * @param item   广告项
     * @param adView 广告View
     */
    private void bindMediaListener(FeedAdItem item, NativeExpressADView adView) {
        // onRenderFail reads this same key; with a different key there, getTag would return null.
        adView.setTag(1357924680, item);
        // Every video callback is empty, so no video event is forwarded.
        adView.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {

            }
        });
    }
}

/*
 * Banner backed by the GDT UnifiedBannerView, which it creates in the constructor with itself as
 * the view's listener. preload starts loadAD, and the view's receive or no-ad callback then
 * reaches loadListener. show places the view in the container at a size derived from width.
 * Exposure, click and close are passed on to listener, while overlay and leave-app events are
 * dropped.
 */
package cn.net.dalralor.adsdk.ad.listener.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.Logger;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class GdtBannerAd extends AbstractBannerAd implements UnifiedBannerADListener {

    public UnifiedBannerView bannerView;

    public GdtBannerAd(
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
        bannerView = new UnifiedBannerView(
                activity,
                placementId,
                this
        );
        // refreshInterval is read as milliseconds and clamped to 30..120 seconds: 45000 gives 45,
        // 10000 gives 30 and 200000 gives 120.
        int interval = refreshInterval / 1000;
        if (interval >= 30) {
            // 广告轮播时间，30~120 （s）
            bannerView.setRefresh(Math.min(interval, 120));
        } else {
            bannerView.setRefresh(30);
        }
    }

    @Override
    public void preload() {
        // Checked again here because the Activity may finish between construction and preload.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            bannerView.loadAD();
        } else {
            loadListener.onAdFailed(AdError.ERROR_NOACTIVITY);
        }

    }

    @Override
    public void onADClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onADCloseOverlay() {
        //广告遮盖关闭，不体现在回调中
    }

    @Override
    public void onADClosed() {
        // 广告关闭后释放广告资源
        if (null != bannerView) {
            // Clearing the container removes the banner view along with any other children the
            // container held; the close is reported afterwards.
            bannerView.destroy();
            container.removeAllViews();
        }
        listener.onAdClose();
    }


    @Override
    public void onADExposure() {
        listener.onAdShow();
    }

    @Override
    public void onADLeftApplication() {
        //广告场景已离开当前应用，不体现在回调中
    }

    @Override
    public void onADOpenOverlay() {
        //广告遮盖打开，不体现在回调中
    }

    @Override
    public void onADReceive() {
       loadListener.onAdLoaded();
    }


    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        Logger.error("NxAdSDK", "gdt banner load error " + adError.getErrorCode() + " " + adError.getErrorMsg());
        // The network's code and message are only logged; callers see the generic ERROR_LOAD_ERR.
        loadListener.onAdFailed(AdError.ERROR_LOAD_ERR);
    }

    @Override
    public void show() {
        container.removeAllViews();
        // Adding 0.1 before truncating keeps a float just below a whole number from losing a
        // pixel, e.g. 359.99997 becomes 360. The height field is ignored and the height comes from
        // a 6.4:1 ratio: a width of 320 gives round(50.0) = 50.
        int realWidth = (int) (width + 0.1);
        // 按6.4:1的宽高比计算高度
        int realHeight = Math.round(width / 6.4f);
        container.addView(bannerView, new FrameLayout.LayoutParams(realWidth, realHeight));
    }

}

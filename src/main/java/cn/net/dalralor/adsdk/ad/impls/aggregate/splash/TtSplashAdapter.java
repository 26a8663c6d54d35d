/*
 * Adapts the CSJ splash SDK. preload requests a splash through TTAdNative and keeps the returned
 * TTSplashAd. show puts its view into the container and wires its interaction callbacks to the
 * aggregate splash. show needs the stored ad, so it relies on preload having completed.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.Logger;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class TtSplashAdapter extends BaseSplashAdapter {
    public TTAdNative adNative;
    public TTSplashAd splashAd;

    public TtSplashAdapter(Activity activity, ViewGroup container, String placeId, AdLoadListener listener, AggregateSplashListener splashListener, int timeout, View skipView) {
        super(activity, container, placeId, listener, splashListener, timeout, skipView);
        // Created up front from the activity; the request itself waits for preload.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }


    @Override
    public void preload() {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
        } else {
            // A container not yet laid out reports 0, so each zero side falls back on its own: a
            // 720 by 0 container requests 720 by 1920.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(container.getWidth() == 0 ? 1080 : container.getWidth(), container.getHeight() == 0 ? 1920 : container.getHeight())
                    .build();

            // The config timeout chosen in loadAd goes with the request; a timeout is reported as
            // ERROR_TIMEOUT and any other error as ERROR_LOAD_ERR.
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String errorMessage) {
                    Logger.error("NxAdSDK", "tt splash load error " + code + " " + errorMessage);
                    listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_LOAD_ERR);
                }

                @Override
                public void onTimeout() {
                    listener.onAdFailed(cn.net.dalralor.adsdk.ad.AdError.ERROR_TIMEOUT);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // Stored before notifying, so a show triggered by onAdLoaded finds the ad.
                    splashAd = ad;
                    listener.onAdLoaded();
                }
            }, timeout);
        }
    }

    @Override
    public void show() {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            splashListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
        } else if (splashAd == null) {
            splashListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOAD);
        } else {
            View view = splashAd.getSplashView();
            if (container != null) {
                // Clearing first leaves the splash view as the container's only child.
                container.removeAllViews();
                container.addView(view);

                // The host's own skip view drives the countdown
                if (skipView != null) {
                    splashAd.setNotAllowSdkCountdown();
                }
            }

            // Callbacks are set whether or not the view was added; skip and time-over both end as
            // onAdClosed.
            splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    splashListener.onAdClicked();
                }

                @Override
                public void onAdShow(View view, int type) {
                    splashListener.onAdShow();
                }

                @Override
                public void onAdSkip() {
                    splashListener.onAdClosed();
                }

                @Override
                public void onAdTimeOver() {
                    splashListener.onAdClosed();
                }
            });
        }
    }
}

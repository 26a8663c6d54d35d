package ad.splash;

import ad.sdk.core.loader.listener.BaseAdListener;

/**
 * SplashAd posts onTimeout only if no result arrived first, and drops later results once the
 * timeout has fired.
 */
public interface SplashAdListener extends BaseAdListener {
    /**
     * 广告请求成功完成的回调
     */
    void onAdLoaded();

    void onCountdown(long millisUntilFinished);

    void onAdShown();

    /**
     * 广告请求超时回调
     */
    void onTimeout();

    void onAdSkip();

    /**
     * 广告请求失败回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}

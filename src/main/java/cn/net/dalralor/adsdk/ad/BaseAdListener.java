/*
 * Callbacks shared by ad formats: click, show and failure with an AdError.
 */
package cn.net.dalralor.adsdk.ad;

public interface BaseAdListener {
    void onAdClicked();
    void onAdShow();
    void onError(AdError error);
}

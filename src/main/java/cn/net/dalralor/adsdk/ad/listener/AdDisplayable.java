/*
 * Two-step display contract: preload fetches an ad, then show displays it.
 */
package cn.net.dalralor.adsdk.ad.listener;

public interface AdDisplayable {
    void preload();
    void show();

}

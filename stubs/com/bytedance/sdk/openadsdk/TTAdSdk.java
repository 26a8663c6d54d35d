// Stand-in for the ByteDance CSJ (Pangle) ad SDK: its entry point.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new PlaceholderAds.Manager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

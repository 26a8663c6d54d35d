/*
 * Checks the arguments and then starts the NxAdSdk singleton.
 */
package cn.net.dalralor.adsdk.ad;

import android.content.Context;
import android.text.TextUtils;

import cn.net.dalralor.adsdk.NxAdSdk;
import cn.net.dalralor.adsdk.library.utils.Logger;

public class AdSdkInitializer {
    /**
     * 初始化广告SDK
     */
    public static synchronized void init(Context context, String mediaId, boolean enableLog) {
        // Logging is set first, so the argument errors below follow the caller's choice.
        Logger.setEnabled(enableLog);

        // A bad argument is only logged; nothing throws and the SDK stays uninitialized.
        if (context == null) {
            Logger.error("NxAdSDK", "NxAdSDK: context不能为空");
            return;
        }

        if (TextUtils.isEmpty(mediaId)) {
            Logger.error("NxAdSDK", "NxAdSDK: 媒体id不能为空");
            return;
        }

        NxAdSdk.getInstance().init(context, mediaId);
    }
}

// Stand-in for the ByteDance CSJ (Pangle) ad SDK: one express (template) ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/**
 * Declares only part of the SDK's interface; members such as getInteractionType and
 * setDownloadListener are absent here.
 */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void setSlideIntervalTime(int intervalMs);

    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}

// Stand-in for the Tencent GDT ad SDK (com.qq.e): a banner ad view holding a placeholder box with
// a close label. loadAD() fills it; exposure is reported when it is first on screen.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** seconds between two ads of the slot (the placeholder slot has one ad) */
    public void setRefresh(int seconds) {
        // Stored only and never read, so unlike the GDT SDK this placeholder banner never
        // refreshes.
        refreshSeconds = seconds;
    }

    /**
     * No network request is made. One main-thread post later, a fixed placeholder fills the
     * banner, and onNoAD comes only for an empty slot id.
     */
    public void loadAD() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "广告位id为空"));
                    return;
                }
                if (!loaded) {
                    loaded = true;
                    View ad = PlaceholderAd.view(getContext(), posId, 0xFFF4511E);
                    ad.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onADClicked();
                        }
                    });
                    addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    View close = PlaceholderAd.button(getContext(), "×");
                    close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onADClosed();
                        }
                    });
                    addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                listener.onADReceive();
                exposeIfShown();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                exposeIfShown();
            }
        });
    }

    private void exposeIfShown() {
        if (loaded && !exposed && !destroyed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }
}

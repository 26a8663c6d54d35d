// Stand-in for the Tencent GDT ad SDK (com.qq.e): a splash ad. It fills with a placeholder view
// shown for 5 s with ticks every second, skipped by the given skip view or its own skip label.
package com.qq.e.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

public class SplashAD {
    /**
     * Every placeholder splash lasts a fixed 5 s. Ticks report 5000, 4000, 3000, 2000 and 1000 ms,
     * and the tick after that dismisses it.
     */
    private static final long SHOW_MS = 5000;

    private final Context context;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean over;
    private long remainingMs;
    private TextView skipLabel;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (over) {
                return;
            }
            if (remainingMs <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remainingMs);
            if (skipLabel != null) {
                skipLabel.setText("跳过 " + remainingMs / 1000);
            }
            remainingMs -= 1000;
            PlaceholderAd.postDelayed(this, 1000);
        }
    };

    /**
     * fetchDelay is ignored, whereas the GDT SDK uses it as the longest wait for an ad.
     */
    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "广告位id为空"));
                } else {
                    loaded = true;
                    // The expiry is always a fixed 30 minutes after loading.
                    listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            listener.onNoAD(new AdError(4002, "广告未加载"));
            return;
        }
        FrameLayout root = new FrameLayout(context);
        View ad = PlaceholderAd.view(context, posId, 0xFF1E88E5);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the landing page takes over: no more ticks, the host closes the splash
                over = true;
                PlaceholderAd.cancel(tick);
                listener.onADClicked();
            }
        });
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View skip = skipContainer;
        if (skip == null) {
            skipLabel = PlaceholderAd.button(context, "跳过");
            root.addView(skipLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            skip = skipLabel;
        }
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container.removeAllViews();
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remainingMs = SHOW_MS;
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                tick.run();
            }
        });
    }

    private void dismiss() {
        if (!over) {
            over = true;
            PlaceholderAd.cancel(tick);
            listener.onADDismissed();
        }
    }
}

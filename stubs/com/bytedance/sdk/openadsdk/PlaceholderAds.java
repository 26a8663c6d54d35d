// Stand-in for the ByteDance CSJ (Pangle) ad SDK: the ads it serves here are placeholder boxes
// reading "广告" and the slot id; every callback is posted on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class PlaceholderAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {
    }

    static TextView box(Context context, String codeId, int color) {
        TextView v = new TextView(context);
        v.setBackgroundColor(color);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        v.setText("广告\n" + codeId);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setMinHeight(4 * pad);
        return v;
    }

    static TextView label(Context context, String text) {
        TextView v = new TextView(context);
        v.setBackgroundColor(0x99000000);
        v.setTextColor(Color.WHITE);
        v.setText(text);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        v.setPadding(2 * pad, pad, 2 * pad, pad);
        return v;
    }

    static FrameLayout.LayoutParams corner() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
    }

    /**
     * Nothing has to be initialised before ads load here, whereas the SDK expects TTAdSdk.init to
     * run first.
     */
    static final class Manager implements TTAdManager {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new Loader(context);
        }
    }

    static final class Loader implements TTAdNative {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        @Override
        public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(slot.codeId)) {
                        listener.onError(40006, "代码位id为空");
                        return;
                    }
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                        ads.add(new ExpressAd(context, slot.codeId));
                    }
                    listener.onNativeExpressAdLoad(ads);
                }
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            // Banner ads load exactly like feed ads here; the SDK's banner rotates its ads on the
            // slide interval, which ExpressAd stores but nothing reads.
            loadNativeExpressAd(slot, listener);
        }

        @Override
        public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
            // The timeout is ignored and onTimeout is never called, unlike the SDK, which calls
            // onTimeout when loading takes longer than timeout ms.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(slot.codeId)) {
                        listener.onError(40006, "代码位id为空");
                    } else {
                        listener.onSplashAdLoad(new SplashAd(context, slot.codeId));
                    }
                }
            });
        }
    }

    /** An express ad: rendered on render(), shown once it is on screen, closed by its "×". */
    static final class ExpressAd implements TTNativeExpressAd {
        private final FrameLayout view;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;
        private int slideIntervalMs;
        private boolean rendered;
        private boolean shown;
        private boolean destroyed;

        ExpressAd(Context context, String codeId) {
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View box = box(context, codeId, 0xFF00897B);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(view, 1);
                    }
                }
            });
            view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View close = label(context, "×");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping × reports a fixed choice at once; the SDK first shows its dislike
                    // dialog in the activity given to setDislikeCallback, which this stub ignores.
                    if (dislike != null) {
                        dislike.onSelected(0, "不感兴趣");
                    }
                }
            });
            view.addView(close, corner());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            showIfOnScreen();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void render() {
            // Rendering always succeeds here and reports the view's current size, which is 0
            // before layout; onRenderFail is never called.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    rendered = true;
                    if (listener != null) {
                        listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                    }
                    showIfOnScreen();
                }
            });
        }

        private void showIfOnScreen() {
            if (rendered && !shown && !destroyed && view.isAttachedToWindow() && listener != null) {
                shown = true;
                listener.onAdShow(view, 1);
            }
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislike = callback;
        }

        /** ms between two ads of a banner slot (the placeholder slot has one ad) */
        @Override
        public void setSlideIntervalTime(int intervalMs) {
            slideIntervalMs = intervalMs;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    /** A splash ad: 5 s with its own skip label unless the host counts down itself. */
    static final class SplashAd implements TTSplashAd {
        private final FrameLayout view;
        private final TextView skip;
        private AdInteractionListener listener;
        private boolean sdkCountdown = true;
        private boolean over;
        private long remainingMs = 5000;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (over) {
                    return;
                }
                if (remainingMs <= 0) {
                    over = true;
                    listener.onAdTimeOver();
                    return;
                }
                skip.setText("跳过 " + remainingMs / 1000);
                remainingMs -= 1000;
                MAIN.postDelayed(this, 1000);
            }
        };

        SplashAd(Context context, String codeId) {
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View box = box(context, codeId, 0xFF43A047);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !over) {
                        // the landing page takes over: no more countdown, the host closes the splash
                        over = true;
                        MAIN.removeCallbacks(tick);
                        listener.onAdClicked(view, 1);
                    }
                }
            });
            view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            skip = label(context, "跳过");
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !over) {
                        over = true;
                        MAIN.removeCallbacks(tick);
                        listener.onAdSkip();
                    }
                }
            });
            view.addView(skip, corner());
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setNotAllowSdkCountdown() {
            sdkCountdown = false;
            skip.setVisibility(View.GONE);
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
            // onAdShow and the countdown start as soon as the listener is set, whether or not the
            // splash view is on screen; the SDK reports the show when the view is displayed.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    SplashAd.this.listener.onAdShow(view, 1);
                    if (sdkCountdown) {
                        tick.run();
                    }
                }
            });
        }
    }
}

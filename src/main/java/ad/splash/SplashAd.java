/*
 * Loads splash ads through BaseAdLoader while racing the load against a Timer, then renders the
 * first returned ad with SplashRenderer. load marks the state as loading, starts the timeout and
 * hands off to the superclass. The loader answers through adListener, which moves the state to 2,
 * while the timer task moves it to 3. transitionState makes each move under a lock, so between a
 * result and the timeout whichever comes first wins. Outcomes reach the SplashAdListener by
 * posting to MainThreadPoster, and showAd needs ads to have been filled by a successful load.
 */
package ad.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cn.net.dalralor.adsdk.library.utils.MainThreadPoster;
import ad.sdk.core.loader.AdRequestFactory;
import ad.sdk.core.loader.BaseAdLoader;
import ad.sdk.core.loader.listener.AdLoadListener;
import ad.sdk.model.bean.AdRequest;
import ad.sdk.render.SplashRenderer;

public class SplashAd extends BaseAdLoader {

    /**
     * Replaced only when a load returns a non-empty list whose first entry is non-null. An empty
     * or failed result leaves any earlier list in place.
     */
    public List<AdData> ads;
    /**
     * Each load cancels the previous timer, with a timeout task still pending from an earlier
     * load, and starts a new one. The timeout task cancels its timer too, ending its thread.
     */
    public Timer timer;
    /**
     * Passed to Timer.schedule as a delay in milliseconds. Zero, the Builder's default, runs the
     * timeout task at once, and a negative value makes schedule throw IllegalArgumentException.
     */
    public int timeoutMs;

    // 0-初始，1-加载中，2-已返回结果，3-超时
    public int state = 0;

    /**
     * Built with the same listener object that callback holds.
     */
    public SplashRenderer adRenderer;
    public SplashAdListener callback;

    public static class Builder {
        public ViewGroup container;
        public Context context;
        public SplashAdListener listener;
        public int timeout;
        public int skipSeconds;
        public String slotId;
        public int adType;
        public View view;
        public int width;
        public int height;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(SplashAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setSkipSeconds(int seconds) {
            this.skipSeconds = seconds;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Unset values keep Java defaults. A null listener means no outcome is ever posted, and a
         * timeout of 0 marks the load as timed out almost at once.
         */
        public SplashAd build() {
            SplashAd ad = new SplashAd(context, container, listener, timeout, view);
            ad.setSlotId(slotId);
            ad.setAdType(adType);
            ad.setSkipSeconds(skipSeconds);
            ad.width = width;
            ad.height = height;
            return ad;
        }
    }

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, int timeout, View view) {
        this.callback = listener;
        this.timeoutMs = timeout;
        // This first Timer starts its thread now but gets no task. The first load cancels and
        // replaces it.
        this.timer = new Timer();
        // adListener is set by an instance field initializer, which Java runs before this
        // constructor body, so it is already non-null here although it is declared further down.
        setAdLoadListener(adListener);
        adRenderer = new SplashRenderer(context, container, listener, view);
    }

    @Override
    public AdRequest buildRequest() {
        return AdRequestFactory.create(context, slotId, adType, 3);
    }

    @Override
    public void load(Context context) {
        // Only a load in progress is refused. From 2 or 3, a new call resets the state to 1 and
        // restarts the timer, so the same object can load again.
        if (state == 1) {
            return;
        }
        state = 1;
        startTimeout();
        super.load(context);
    }

    /**
     * Throws NullPointerException while ads is still null, so call it only after onAdLoaded.
     */
    public void showAd() {
        AdData adData = ads.get(0);
        adRenderer.show(adData);
    }

    public AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(List<AdData> dataList) {
            // 超时检查
            if (transitionState(2) == 3) {
                return;
            }

            // These checks make the get(0) in showAd valid. Any other result is posted as error
            // 1006, although the state has already become 2.
            if (dataList != null && dataList.size() != 0 && dataList.get(0) != null) {
                ads = dataList;
                if (callback == null) {
                    return;
                }

                // Listener calls are posted through MainThreadPoster rather than made on the loader's
                // thread.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdLoaded();
                    }
                });
            } else {
                if (callback == null) {
                    return;
                }
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(1006, "未请求到广告");
                    }
                });
            }
        }

        @Override
        public void onLoadError(final int code, final String message) {
            // 超时检查
            if (transitionState(2) == 3) {
                return;
            }
            if (callback != null) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, message);
                    }
                });
            }
        }
    };

    /**
     * Synchronized because the timer thread and the loader's callback thread both call it, and the
     * check and the write must not interleave. onTimeout is posted here only on a real move into
     * 3.
     */
    private synchronized int transitionState(int nextState) {
        if (state == 3
                || state == 2) {
            // 已返回结果或已超时，不再转移状态
            return state;
        }
        if (nextState == 3 && callback != null) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onTimeout();
                }
            });
        }

        state = nextState;
        // Returns 0 rather than nextState after a real move, so callers, which compare only with
        // 3, read it as not timed out.
        return 0;
    }

    private void startTimeout() {
        // Timer.cancel discards a timeout task still pending from an earlier load, so that task
        // cannot mark this load as timed out.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                transitionState(3);
                timer.cancel();
            }
        }, timeoutMs);
    }
}

/*
 * Loads and shows one splash ad from whichever third-party source the place configuration selects,
 * and relays its events to the host's SplashAdListener. The host calls preload on the main thread,
 * which polls every 100 ms until the SDK config is ready and then asks the PlaceLoader for the
 * place config. The loader calls back loadAd with a source, which builds the matching
 * BaseSplashAdapter and preloads it. show then displays the adapter and starts the local Countdown
 * when one exists. Adapters send display events back through the AggregateSplashListener methods
 * here, which add reporting and pass them on.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.AdClickReporter;
import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.AdLoader;
import cn.net.dalralor.adsdk.NxAdSdk;
import cn.net.dalralor.adsdk.PlaceLoader;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.SplashAdListener;
import cn.net.dalralor.adsdk.ad.listener.AdDisplayable;
import cn.net.dalralor.adsdk.ad.listener.AdLoadListener;
import cn.net.dalralor.adsdk.library.utils.AppVersionUtil;
import cn.net.dalralor.adsdk.library.utils.MainThreadPoster;
import cn.net.dalralor.adsdk.models.AdSourceConfig;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AggregateSplashAd implements AdLoader, AdDisplayable, AggregateSplashListener {
    /**
     * Held weakly so the ad does not keep the activity from being collected; the lifecycle
     * callbacks compare against it by identity.
     */
    public WeakReference<Activity> activityRef;
    public ViewGroup container;
    public String placeId;
    public SplashAdListener listener;
    public AdClickReporter clickReporter;
    /**
     * Source code of the config chosen in loadAd; it is null until then and tags every reporting
     * call.
     */
    public String source;

    public PlaceLoader loader;
    public BaseSplashAdapter adapter;
    /**
     * Shared by the timer thread in preload and the main thread. It is PENDING until the config is
     * ready and PROCESSING while the loader works. It becomes SUCCESS once loadAd or onLoadFailed
     * runs, which ends polling.
     */
    public SplashManager processState = new SplashManager();

    /**
     * Set by setSkipView; when non-null, the host supplies its own skip control, and
     * displayDuration is the countdown length in milliseconds, default 4000.
     */
    public View skipView = null;
    public int displayDuration = 4000;

    /**
     * paused mirrors the tracked activity. clicked also records a close deferred while paused.
     * closed guards the single delivery of onAdClosed to the host.
     */
    public boolean paused = false;
    public boolean clicked = false;
    public boolean closed = false;

    public AggregateSplashAd(Activity activity, ViewGroup container, String placeId, SplashAdListener listener) {
        activityRef = new WeakReference(activity);
        this.container = container;
        this.placeId = placeId;
        this.listener = listener;
        this.clickReporter = new AdClickReporter();
        // Registered on the Application so pause and resume of the host activity are seen; it is
        // removed only when that activity is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        this.loader = new PlaceLoader(placeId, this, 0);
    }

    @Override
    public void onLoadFailed(AdError error) {
        // Setting SUCCESS makes the preload timer see a finished state and cancel itself on its
        // next run.
        processState.setStatus(SplashManager.ProcessStatus.SUCCESS);
        listener.onError(error);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activityRef.get() == activity) {
                paused = false;
                // A close requested while paused is delivered once the activity is back
                if (clicked) {
                    onAdClosed();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef.get() == activity) {
                paused = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef.get() == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    };

    @Override
    public void loadAd(AdSourceConfig adSourceConfig, AdLoadListener loadListener) {
        AdError error;
        // Marking SUCCESS before any check stops the preload polling whether this source succeeds
        // or fails.
        processState.setStatus(SplashManager.ProcessStatus.SUCCESS);

        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            error = AdError.ERROR_NOACTIVITY;
        } else {
            AdSourceType type = AdSourceType.fromCode(adSourceConfig.getSourceCode());

            // The adapter's timeout depends on the source. GDT with a skip view gets
            // displayDuration, so after setSkipView(view, 5000) it receives 5000; every other case
            // uses the config's timeout. An unknown code, where fromCode returns null, or a type
            // createAdapter does not map gives ERROR_SOURCE_UNSUPPORT.
            if (type != null && (adapter = BaseSplashAdapter.createAdapter(type, activityRef.get(), container,
                    adSourceConfig.getCodeId(), loadListener, this,
                    type == AdSourceType.GDT && skipView != null ? displayDuration : adSourceConfig.getTimeout(), skipView)) != null) {
                source = adSourceConfig.getSourceCode();
                AdEventReporter.reportRequest(placeId, source, loader.getSourceId());
                adapter.preload();

                // GDT reports its own ticks through onADTick, so only other sources with a skip
                // view get a local Countdown driven by displayDuration.
                if (skipView != null && type != AdSourceType.GDT) {
                    countdown = new Countdown(displayDuration, 1000);
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The host hears onAdSkip first; skip then closes through the
                            // pause-aware onAdClosed.
                            listener.onAdSkip();
                            countdown.skip();
                        }
                    });
                }

                // On success the adapter itself reports the load result to loadListener.
                return;
            } else {
                error = AdError.ERROR_SOURCE_UNSUPPORT;
            }
        }

        loadListener.onAdFailed(error);
    }

    @Override
    public void onAdLoaded() {
        AdEventReporter.reportLoaded(placeId, source, loader.getSourceId());
        listener.onAdLoaded();
    }

    @Override
    public void preload() {
        // Checks run in order: container, then main thread. Each failure goes straight to the host
        // listener and no request is made.
        if (container == null) {
            listener.onError(AdError.ERROR_AD_CONTAINER_NULL);
        } else if (AppVersionUtil.isMainThread()) {
            // The TimerTask runs on the Timer's own thread, which is why the config failure below
            // is posted back to the main thread.
            Timer timer = new Timer();
            long startTime = System.currentTimeMillis();

            // Poll until the SDK is ready, then request once; stop after 3s or once finished
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // After 3000 ms the timer cancels in any state; if the SDK config never
                    // became ready, the request fails.
                    if (System.currentTimeMillis() - startTime < 3000L) {
                        // PROCESSING returns without action while waiting for loadAd or
                        // onLoadFailed; SUCCESS breaks out so the timer cancels.
                        switch (processState.getStatus()) {
                            case PENDING:
                                if (NxAdSdk.getInstance().isConfigReady()) {
                                    processState.setStatus(SplashManager.ProcessStatus.PROCESSING);
                                    loader.requestConfig();
                                }
                                return;
                            case SUCCESS:
                                break;
                            default:
                                return;
                        }
                    }

                    // Reached once 3000 ms pass or the status is SUCCESS. Only a still-PENDING
                    // status reports ERROR_CONFIG_REQ_FAIL; PROCESSING at the deadline cancels
                    // without a callback.
                    if (processState.getStatus() == SplashManager.ProcessStatus.PENDING) {
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                onLoadFailed(AdError.ERROR_CONFIG_REQ_FAIL);
                            }
                        });
                    }
                    timer.cancel();
                }
            }, 0, 100);

            // Runs at once on the calling thread, before polling has requested anything.
            clickReporter.onRequest(activityRef.get(), placeId);
        } else {
            listener.onError(AdError.ERROR_MAIN_THREAD_ERR);
        }
    }

    /**
     * Must be called before loadAd, which reads skipView and displayDuration. Durations outside
     * 3000–5000 ms are ignored: 2500 keeps the current value, 4000 by default.
     */
    public void setSkipView(View skipView, int displayDurationMillis) {
        this.skipView = skipView;
        if (displayDurationMillis >= 3000 && displayDurationMillis <= 5000)
            displayDuration = displayDurationMillis;
    }

    /**
     * Created in loadAd only for a non-GDT source with a skip view; otherwise it stays null and
     * show skips it.
     */
    public Countdown countdown;

    @Override
    public void onAdClicked() {
        clickReporter.onClick(activityRef.get());
        AdEventReporter.reportClick(placeId, source, loader.getSourceId());

        clicked = true;

        // The delayed close gives a landing page time to pause the activity. Example: after a
        // click the activity pauses within 1000 ms, the posted close only sets clicked, and
        // returning to the activity delivers the close.
        if (!closed && container != null) {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAdClosed();
                }
            }, 1000);
        }

        listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        // While paused the close is only recorded. closed is set before the host call, so repeated
        // closes from resume, timers or adapters reach the host at most once.
        if (paused) {
            clicked = true;
        } else if (!closed) {
            closed = true;
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        clickReporter.onShow(activityRef.get());
        AdEventReporter.reportShow(placeId, source, loader.getSourceId());
        listener.onAdShow();
    }

    @Override
    public void onAdTick(int secondsLeft) {
        listener.onAdTick(secondsLeft);
    }

    @Override
    public void onError(AdError error) {
        listener.onError(error);
    }

    @Override
    public void show() {
        // adapter is null unless loadAd built one, and then showing does nothing for it.
        if (adapter != null) adapter.show();
        if (countdown != null) countdown.start();
    }

    /**
     * Counts down remainingMs in intervalMs steps on MainThreadPoster. For example, 4000 ms with 1000
     * ms steps ticks 4, 3, 2, 1, then closes.
     */
    public class Countdown {
        public final int intervalMs;
        public int remainingMs;
        // 0 = not started, 1 = running, 2 = skipped
        public int state;

        public Countdown(int remainingMs, int intervalMs) {
            this.remainingMs = remainingMs;
            this.intervalMs = intervalMs;
            this.state = 0;
        }

        public synchronized void start() {
            // Starting again has no effect, since state has left 0.
            if (state == 0) {
                state = 1;
                tick();
            }

        }

        public synchronized void skip() {
            // Pending ticks see state 2 and stop. This close goes through the pause-aware
            // onAdClosed, like every other close.
            state = 2;
            onAdClosed();
        }

        public synchronized void tick() {
            if (state == 1) {
                // A remainder under one second closes instead of ticking. With 3500 ms the ticks
                // are 3, 2 and 1 at 3500, 2500 and 1500; at 500 the ad closes.
                if (remainingMs < 1000) {
                    onAdClosed();
                } else {
                    listener.onAdTick(remainingMs / 1000);
                    remainingMs -= intervalMs;
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tick();
                        }
                    }, intervalMs);
                }
            }
        }
    }
}

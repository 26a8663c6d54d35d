/*
 * Displays one splash ad on the main thread. show downloads the first image URL through OkHttp and
 * hops back to the main handler. There, render builds the image layer and an optional skip button,
 * and attaches the ad's stored AdController for touch and click tracking before reporting the
 * show. tick then counts the duration down one second at a time until onAdClosed. A click or a
 * skip stops the countdown through the shared counting flag, and onAdClick picks the action from
 * the ad's interactionType.
 */
package ad.sdk.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ad.action.tasks.DeeplinkHandler;
import ad.action.tasks.DownloadTask;
import ad.action.tasks.OpenLinkTask;
import ad.action.tasks.OpenWebRetryTask;
import ad.action.tasks.OpenWebTask;
import ad.net.HttpPoster;
import ad.net.HttpResult;
import ad.net.NetUtils;
import ad.net.OkCallback;
import ad.net.ResultListener;
import ad.sdk.EventDispatcher;
import ad.sdk.core.AdControllerStore;
import ad.splash.AdData;
import ad.splash.SplashAdListener;
import ad.splash.drawable;
import ad.track.event.AdController;
import ad.track.event.AdEventRunnable;
import ad.track.event.TouchTracker;
import okhttp3.Request;

/**
 * Shows a splash ad in the container: its first image, a skip button counting down the ad's
 * duration (unless the host brings its own skip view and counts down itself), the show and click
 * tracking, and on a click the ad's action.
 */
public class SplashRenderer {
    /**
     * Seconds used when the ad's duration is 0 or negative.
     */
    public static final int DEFAULT_SECONDS = 5;

    public final Context context;
    public final ViewGroup container;
    public final SplashAdListener listener;
    /**
     * When non-null, the renderer adds no skip button and never starts the countdown, leaving both
     * to the host.
     */
    public final View skipView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AdData ad;
    public AdController controller;
    public TextView skipButton;
    /**
     * Time left in milliseconds, lowered by 1000 on each tick.
     */
    public long remainingMs;
    public boolean counting;

    public SplashRenderer(Context context, ViewGroup container, SplashAdListener listener, View skipView) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.skipView = skipView;
    }

    public void show(AdData ad) {
        this.ad = ad;
        List<String> images = ad.getImageUrls();
        // A missing container or an empty image list fails with 1007 before any network request is
        // made.
        if (container == null || images == null || images.isEmpty()) {
            listener.onRenderError(1007, "广告素材为空");
            return;
        }
        try {
            // The client's User-Agent is swapped for the cached one, and the call is tagged img.
            Request request = new Request.Builder().url(images.get(0)).removeHeader("User-Agent")
                    .addHeader("User-Agent", NetUtils.getUserAgentCache(null)).tag("img").build();
            HttpPoster.getClient().newCall(request).enqueue(new OkCallback(new ResultListener() {
                @Override
                public void onResult(final HttpResult result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An HTTP failure, a null or empty body, or bytes that BitmapFactory
                            // cannot decode all end as error 1008.
                            Bitmap image = result.resultCode == HttpResult.ResultCode.OK && result.body != null
                                    ? BitmapFactory.decodeByteArray(result.body, 0, result.body.length) : null;
                            if (image == null) {
                                listener.onRenderError(1008, "广告图片加载失败：" + result.resultCode);
                            } else {
                                render(image);
                            }
                        }
                    });
                }
            }));
        } catch (Throwable e) {
            // Building the request can throw, for example for a malformed image URL, which is
            // reported with the same code 1008.
            listener.onRenderError(1008, "广告图片加载失败：" + e);
        }
    }

    public void render(Bitmap image) {
        FrameLayout root = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(image);
        imageView.setContentDescription(ad.getTitle());
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Without a stored controller the ad still shows, but no touch, show or click events are
        // tracked, and a click opens the web page.
        controller = AdControllerStore.getInstance().find(ad.getBrand(), ad.getTitle());
        if (controller != null) {
            // A new TouchTracker per render replaces any earlier one on the shared controller.
            controller.touchTracker = new TouchTracker();
            imageView.setOnTouchListener(controller.touchTracker);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });

        // Converts the duration in seconds to milliseconds: duration 3 gives 3000, and duration 0
        // falls back to 5000.
        remainingMs = (ad.getDuration() > 0 ? ad.getDuration() : DEFAULT_SECONDS) * 1000L;
        if (skipView == null) {
            skipButton = new TextView(context);
            skipButton.setBackgroundResource(drawable.splash_skip_bg);
            skipButton.setTextColor(Color.WHITE);
            // This is 8 dp in pixels; at density 2, pad is 16, so the button gets 32 px of side
            // padding and 16 px of vertical padding.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            skipButton.setPadding(2 * pad, pad, 2 * pad, pad);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops any pending tick from closing the ad after the host has been told of
                    // the skip.
                    counting = false;
                    listener.onAdSkip();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            params.setMargins(2 * pad, 4 * pad, 2 * pad, 0);
            root.addView(skipButton, params);
        }
        container.removeAllViews();
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listener.onAdShown();
        track(AdEventRunnable.AdEventType.SHOW);
        // The countdown runs only with the own skip button, since tick writes its text.
        if (skipView == null) {
            counting = true;
            tick();
        }
    }

    public void tick() {
        if (!counting) {
            return;
        }
        // Reaching 0 closes the ad: with 5000 ms the host sees onCountdown for 5000 down to 1000,
        // then onAdClosed one second after the last.
        if (remainingMs <= 0) {
            counting = false;
            listener.onAdClosed();
            return;
        }
        listener.onCountdown(remainingMs);
        skipButton.setText("跳过 " + remainingMs / 1000);
        remainingMs -= 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    public void onAdClick() {
        // Ends the countdown so the ad is not closed while its action runs.
        counting = false;
        listener.onAdClicked();
        if (DeeplinkHandler.instance == null) {
            DeeplinkHandler.instance = new DeeplinkHandler();
        }
        final DeeplinkHandler actions = DeeplinkHandler.instance;
        // Without a controller or its AdInfo, the click is handled as type 1, which opens the web
        // page.
        int interactionType = controller == null || controller.adInfo == null ? 1 : controller.adInfo.interactionType;
        if (interactionType == 6) {
            // the click is tracked once the click URL has answered with the click id
            controller.onClick(ad, new Runnable() {
                @Override
                public void run() {
                    track(AdEventRunnable.AdEventType.CLICK);
                    new DownloadTask(actions, context, ad).run();
                }
            });
            return;
        }
        // Other types track the click at once, before the action runs: 2 opens the link, 3 tries
        // the deeplink with the web page as the retry, and anything else opens the web page.
        track(AdEventRunnable.AdEventType.CLICK);
        switch (interactionType) {
            case 2:
                new OpenLinkTask(actions, context, ad).run();
                break;
            case 3:
                actions.openDeeplink(context, ad, new OpenWebRetryTask(actions, context, ad));
                break;
            default:
                new OpenWebTask(actions, context, ad).run();
                break;
        }
    }

    public void track(AdEventRunnable.AdEventType type) {
        // The event is queued on the EventDispatcher thread rather than run on the main thread,
        // and it is dropped when no controller was found.
        if (controller != null) {
            EventDispatcher.getInstance().handler.post(new AdEventRunnable(type, controller));
        }
    }
}

package cn.net.dalralor.adsdk;

import android.app.Activity;
import android.os.SystemClock;

import cn.net.dalralor.adsdk.library.utils.Logger;

/**
 * Keeps what the user did with one ad (on which screen it was asked for, shown, clicked) and logs
 * each step with the time since the request.
 */
public class AdClickReporter {
    public String placeId;
    public String screen;
    public long requestTime;
    public int shows;
    public int clicks;

    public void onRequest(Activity activity, String placeId) {
        this.placeId = placeId;
        this.screen = activity == null ? null : activity.getClass().getSimpleName();
        this.requestTime = SystemClock.elapsedRealtime();
        Logger.debug("NxAdSDK", "request " + placeId + " on " + screen);
    }

    public void onShow(Activity activity) {
        shows++;
        log("show", activity);
    }

    public void onClick(Activity activity) {
        clicks++;
        log("click", activity);
    }

    public void log(String step, Activity activity) {
        Logger.debug("NxAdSDK", step + " " + placeId + " on " + (activity == null ? screen : activity.getClass().getSimpleName())
                + " after " + (SystemClock.elapsedRealtime() - requestTime) + " ms (shows " + shows + ", clicks " + clicks + ")");
    }
}

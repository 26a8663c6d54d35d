/*
 * Gives callers one shared object that posts runnables to the main thread's message queue,
 * creating its Handler on the first post.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    public volatile static MainThreadPoster instance = null;

    public Handler handler = null;

    /**
     * Double-checked lazy creation: the volatile instance field lets the unlocked first check see
     * a fully built object.
     */
    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null)
                    instance = new MainThreadPoster();
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * A delay of zero, as used by post, still queues the runnable on the main looper rather than
     * running it in place.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delayMillis);
    }
}

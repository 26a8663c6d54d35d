package ad.sdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread that runs the ads' tracking events (AdEventRunnable) one after the other.
 */
public class EventDispatcher {
    public static EventDispatcher instance;
    public Handler handler;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public EventDispatcher() {
        HandlerThread thread = new HandlerThread("NxAdEvents");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}

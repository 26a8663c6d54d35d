package ad.util;

import android.util.Log;

/**
 * Log of the own ad SDK (tag "NxAd"). Levels: 0 error, 1 warn, 2 debug, 3 info. debug switches
 * the request traces the callers guard with it.
 */
public class AdLog {
    public static boolean debug;

    public static void log(int level, String tag, String msg) {
        Log.println(priority(level), tag, String.valueOf(msg));
    }

    public static void logException(int level, String tag, String msg, Throwable t) {
        log(level, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void logClassException(int level, Class<?> cls, String msg, Throwable t) {
        logException(level, cls.getSimpleName(), msg, t);
    }

    public static void print(String tag, String msg) {
        log(3, tag, msg);
    }

    public static int priority(int level) {
        switch (level) {
            case 0:
                return Log.ERROR;
            case 1:
                return Log.WARN;
            case 2:
                return Log.DEBUG;
            default:
                return Log.INFO;
        }
    }
}

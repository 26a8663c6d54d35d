/*
 * Wraps android.util.Log behind a global on/off switch. The public level methods each forward to
 * log, which turns the tag object into a string, joins the message parts, splits long text into
 * pieces and passes each piece to printLog, which picks the Log call. Nothing is printed while
 * enabled is false, its default, so setEnabled(true) must run before any output appears.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public final class Logger {

    /**
     * Read at the start of every log call; false until setEnabled changes it.
     */
    public static boolean enabled;

    /**
     * The level codes only choose the Log method in printLog and are never compared, so there is
     * no minimum-level filter.
     */
    private static final int V = 4;

    private static final int D = 2;

    private static final int I = 3;

    private static final int W = 1;

    private static final int E = 0;

    private static final int LOG_MAX_LENGTH = 200;

    /**
     * A String is used as is. A View uses its own tag's text, or its class name if it has none.
     * Any other object uses its simple class name, falling back to the full name when the simple
     * name is empty, as for anonymous classes. A null logtag throws NullPointerException at
     * getClass.
     */
    public static String getTag(Object obj) {
        if (obj instanceof String) {
            return obj.toString();
        }
        if (obj instanceof View) {

            if (((View) obj).getTag() == null) {
                return obj.getClass().getSimpleName();
            }
            return ((View) obj).getTag().toString();
        }
        String tagWord = obj.getClass().getSimpleName();
        if (TextUtils.isEmpty(tagWord)) {
            tagWord = obj.getClass().getName();
        }
        return tagWord;
    }

    /**
     * Every element, including the last, is followed by a colon, so joinArgs("a", null) gives
     * "a:null:"; a null array gives the text null with no colon.
     */
    public static String joinArgs(Object... params) {
        if (params == null) {
            return "null";

        } else {
            StringBuffer buffer = new StringBuffer();
            for (Object item : params) {
                buffer.append(item == null ? "null" : item.toString())
                        .append(":");
            }
            return buffer.toString();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void error(Object logtag, Object... msg) {
        log(E, logtag, msg);
    }

    public static void warn(Object logtag, Object... msg) {
        log(W, logtag, msg);
    }

    public static void info(Object logtag, Object... msg) {
        log(I, logtag, msg);
    }

    public static void debug(Object logtag, Object... msg) {
        log(D, logtag, msg);
    }

    // Long messages are printed in chunks of LOG_MAX_LENGTH characters.
    public static void log(int level, Object logtag, Object... msg) {
        if (!enabled) {
            return;
        }
        String tag = getTag(logtag);
        String msgStr = joinArgs(msg);
        int msgLen = msgStr.length();
        if (msgLen < LOG_MAX_LENGTH) {
            printLog(level, tag, msgStr);
        } else {

            // Example: 450 characters gives ceil(2.25) = 3 pieces, [0,200), [200,400) and
            // [400,450); endIndex is clamped to msgLen only for the last piece. A message of
            // exactly 200 characters takes this branch as a single piece.
            int subLogCount = (int) Math.ceil(1f * msgLen / LOG_MAX_LENGTH);
            for (int i = 0; i < subLogCount; i++) {
                int starIndex = i * LOG_MAX_LENGTH;
                int endIndex = (i + 1) * LOG_MAX_LENGTH;
                if (endIndex >= msgLen) {
                    endIndex = msgLen;
                }
                printLog(level, tag, msgStr.substring(starIndex, endIndex));
            }
        }

    }

    public static void printLog(int level, String tag, String msg) {
        switch (level) {
            case E:
                Log.e(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
            case D:
                Log.d(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case V:
                Log.v(tag, msg);
                break;
            // Unknown level values print nothing.
            default:
                break;
        }
    }
}

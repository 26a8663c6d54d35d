/*
 * Writes messages to Android's Log at debug, info or error priority, all through print, which
 * drops everything while showLog is false. The tagged overloads join their arguments into one
 * message, and json pretty-prints its input with Gson before logging. init sets the on/off switch
 * and the default tag that every untagged call shares.
 */
package com.bratelio.user.utils.log;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * 日志工具类：init(false, ..) 关闭全部日志。
 * With one argument it is the message under the default tag; with more, the first is the tag and
 * the rest are joined as the message.
 */
public final class KLog {
    private static boolean showLog = true;
    private static String defaultTag = "KLog";

    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        defaultTag = tag;
    }

    public static void d(Object msg) {
        print(Log.DEBUG, defaultTag, msg);
    }

    public static void d(String tag, Object... msgs) {
        print(Log.DEBUG, tag, join(msgs));
    }

    public static void i(Object msg) {
        print(Log.INFO, defaultTag, msg);
    }

    public static void e(Object msg) {
        print(Log.ERROR, defaultTag, msg);
    }

    public static void e(String tag, Object... msgs) {
        print(Log.ERROR, tag, join(msgs));
    }

    /**
     * 格式化输出Json
     */
    public static void json(String json) {
        if (!showLog) {
            return;
        }
        String text;
        try {
            // Input Gson cannot parse is caught and logged as the raw string unchanged.
            text = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (Exception e) {
            text = json;
        }
        print(Log.DEBUG, defaultTag, text);
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            // A space goes only between items, so join("a", null, 1) gives "a null 1"; with no
            // arguments the message is empty.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(msg);
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, Object msg) {
        if (showLog) {
            // String.valueOf turns a null message into "null", so Log.println never receives null
            // text.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}

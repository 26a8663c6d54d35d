/*
 * Shows short or long toasts with the application context from any thread. On the main thread it
 * shows the toast at once; otherwise it posts to a main-looper Handler. Empty or null text shows
 * nothing.
 */
package com.bratelio.user.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bratelio.user.app.AppContext;

/**
 * 吐司工具类，使用应用上下文，任意线程可调用
 */
public final class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration is a Toast constant or milliseconds: more than two seconds shows the long toast.
     */
    public static void show(String msg, int duration) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        // 3000 ms gives the long toast, while 1500 ms or LENGTH_SHORT give the short one.
        final int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.getAppContext(), msg, length).show();
        } else {
            // Posting makes the toast be created and shown on the main thread.
            HANDLER.post(() -> Toast.makeText(AppContext.getAppContext(), msg, length).show());
        }
    }
}

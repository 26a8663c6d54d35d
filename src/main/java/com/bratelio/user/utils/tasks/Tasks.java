/*
 * Runs work on one shared cached thread pool and hands results back through a Handler on the main
 * looper. executeInBackground passes the work's return value to onSuccess and any Exception it
 * throws to onError, both on the main thread and with the caller's context. postDelayed queues on
 * that same main Handler.
 */
package com.bratelio.user.utils.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类：后台线程池和主线程
 */
public final class Tasks {
    /**
     * Bound to the main looper, so its posts run on the main thread whatever thread uses it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs work on a background thread and hands its result or exception to completion on the main
     * thread.
     */
    public static <T> void executeInBackground(Context context, BackgroundWork<T> work, Completion<T> completion) {
        EXECUTOR.execute(() -> {
            try {
                T result = work.doInBackground();
                MAIN.post(() -> completion.onSuccess(context, result));
            } catch (Exception e) {
                MAIN.post(() -> completion.onError(context, e));
            }
        });
    }

    /**
     * 后台线程执行
     */
    public static void postAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * 主线程延时执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}

/*
 * Keeps one process-wide stack of open activities, reached through the lazily made instance from
 * getAppManager. Code can close the top activity, a given activity or every activity of a class,
 * and can look one up by class. Activities enter through addActivity and leave the stack only
 * through the finishActivity methods.
 */
package com.bratelio.user.logic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：BaseActivity 创建时入栈、销毁时出栈
 */
public class ActivityManager {
    private static volatile ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getAppManager() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束当前（栈顶）Activity；连续调用依次关闭下面的
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * Removes it from the stack and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束该类的全部Activity
     */
    public void finishActivity(Class<?> cls) {
        // This loop iterates over a copy, because finishActivity removes from the stack and would
        // break a loop over the stack itself.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * null when no activity of that class is open.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // The match is on the exact class, so subclasses don't count. Iteration starts at the
            // bottom of the stack, so the oldest match is returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}

/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.bratelio.user.utils;

import android.content.Context;

/**
 * 屏幕工具类
 */
public final class ScreenUtils {

    public static int dip2pix(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values; 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

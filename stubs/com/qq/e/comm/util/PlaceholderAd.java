// Stand-in for the Tencent GDT ad SDK (com.qq.e): the placeholder every GDT ad shows instead of a
// served creative, and the main-thread poster its callbacks go through.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** A coloured box reading "广告" and the ad's slot id. */
    public static TextView view(Context context, String posId, int color) {
        TextView v = new TextView(context);
        v.setBackgroundColor(color);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        v.setText("广告\n" + posId);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setMinHeight(4 * pad);
        return v;
    }

    /** A small label that closes or skips the ad it sits on. */
    public static TextView button(Context context, String text) {
        TextView v = new TextView(context);
        v.setBackgroundColor(0x99000000);
        v.setTextColor(Color.WHITE);
        v.setText(text);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        v.setPadding(2 * pad, pad, 2 * pad, pad);
        return v;
    }
}

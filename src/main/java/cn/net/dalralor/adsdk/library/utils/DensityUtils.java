/*
 * Converts dp to pixels by the screen density: 10 dp at density 2.5 is 25 px.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.content.Context;

public class DensityUtils {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

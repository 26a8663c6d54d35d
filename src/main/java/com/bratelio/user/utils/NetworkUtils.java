/*
 * Reports whether the device has an active, connected network; it uses the application context, so
 * it needs no activity.
 */
package com.bratelio.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratelio.user.app.AppContext;

/**
 * 网络工具类
 */
public final class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, the device is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

/*
 * Reads the host app's own version code and version name from the package manager, and tells
 * whether the caller runs on the main thread by comparing loopers.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

public class AppVersionUtil {

    public static int getVersionCode(Context context) {
        // Returned unchanged as -1 when the package lookup throws.
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The cast to int keeps only the low 32 bits of the long version code.
                versionCode = (int) pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Returned unchanged as empty when the lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isMainThread() {
        // True only on the thread whose looper is the main looper; a thread with no looper gets
        // null here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }


}

/*
 * Reads app and device information from PackageManager and Build, and wraps the clipboard, soft
 * keyboard and app-settings screen. Failed package lookups give empty or zero results instead of
 * exceptions.
 */
package com.bratelio.user.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统工具类
 */
public final class SystemUtils {

    /**
     * 渠道名：清单 meta-data "CHANNEL"，没有时为空（官方渠道）
     */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA, metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // noNull turns the meta-data value, which may be a string or a number, into text.
                return StringUtils.noNull(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and "" in getVerName, signal that the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        // An empty name answers false without asking PackageManager.
        if (StringUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // An absent package is detected by getPackageInfo throwing NameNotFoundException.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 复制到剪切板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip has no label, and it replaces whatever was on the clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 打开软键盘
     */
    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // showing hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 打开本应用的设置详情页
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI picks this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

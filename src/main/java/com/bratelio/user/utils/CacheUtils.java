/*
 * Reports and clears the app's internal and external cache folders. getCacheSize walks both trees
 * recursively, sums the file lengths and formats the total in 1024-based units; clearCache passes
 * each folder to FileUtils.delete.
 */
package com.bratelio.user.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存工具类：内部和外部缓存目录
 */
public final class CacheUtils {

    public static String getCacheSize(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Empties both cache folders (an ACache folder keeps itself, see FileUtils.delete).
     */
    public static void clearCache(Context context) {
        FileUtils.delete(context.getCacheDir());
        FileUtils.delete(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null when the folder cannot be read, and such a folder then counts as
        // 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        // Units step by 1024 and show two decimals in the default locale's number style. For
        // example, 1536 gives "1.50KB" and 3145728 gives "3.00MB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}

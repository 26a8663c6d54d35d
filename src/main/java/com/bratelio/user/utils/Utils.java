/*
 * Assorted helpers: completing resource URLs, parsing and formatting times, zero-padding, colour
 * lookup through the application context and a QMUI tip dialog that closes itself. Each time
 * method creates a new SimpleDateFormat per call instead of sharing one.
 */
package com.bratelio.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.bratelio.user.app.AppContext;
import com.bratelio.user.net.ServerUrl;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类
 */
public final class Utils {
    /**
     * Host of the images and files that the server gives as a relative path ("/user/annex/a.jpg").
     */
    private static final String RES_HOST = "http://res.example/";
    /**
     * This main-looper handler is shared by every tip dialog's delayed dismissal.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 补全图片/文件地址：相对路径加上资源主机；http地址按 server_url 改到本机，路径不变
     */
    public static String checkUrl(String url) {
        // null and "" are returned unchanged.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http")) {
            // A single leading slash is dropped so the join has exactly one slash:
            // "/user/annex/a.jpg" and "user/annex/a.jpg" both become RES_HOST +
            // "user/annex/a.jpg". Anything starting with "http", including https, skips this step;
            // every non-empty URL then goes through ServerUrl.rewrite.
            url = RES_HOST + (url.startsWith("/") ? url.substring(1) : url);
        }
        return ServerUrl.rewrite(url);
    }

    /**
     * 提醒时间 "yyyy-M-d H:m"（不补零）转为日期；null for text that does not parse.
     */
    public static Date formatTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        try {
            // SimpleDateFormat reads numeric fields with fewer digits than the pattern, so this
            // pattern also accepts values without leading zeros.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 时:分，如 09:05
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 补足两位，5 -> "05"
     */
    public static String intToDoubleStr(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(AppContext.getAppContext(), colorId);
    }

    public static void showTipDialog(Context context, String msg, int iconType) {
        showTipDialog(context, msg, iconType, null);
    }

    /**
     * A QMUI tip (iconType 1 loading, 2 success, 3 fail) that closes itself after 1.5 s, then the
     * listener runs.
     */
    public static void showTipDialog(Context context, String msg, int iconType, DialogInterface.OnDismissListener onDismissListener) {
        // null contexts and finishing activities get no dialog.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        tipDialog.setOnDismissListener(onDismissListener);
        tipDialog.show();
        // The dismiss fires the listener passed in. isShowing skips a dialog that is already gone,
        // which also keeps the listener from running twice.
        HANDLER.postDelayed(() -> {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }, 1500);
    }
}

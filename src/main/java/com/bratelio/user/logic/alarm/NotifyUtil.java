/*
 * Posts notifications under one fixed id chosen at construction, on a single high-importance
 * channel. The constructor creates that channel on Android 8 and later. Each call to
 * notify_normal_singline builds a one-line notification that closes when tapped and posts it under
 * that id. A later call on the same instance therefore replaces the earlier notification.
 */
package com.bratelio.user.logic.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知工具类
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "remind";
    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel id that already exists only updates its name, so every instance
            // may make this call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * 普通单行通知，点击打开 pendingIntent 并消失
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                       boolean sound, boolean vibrate, boolean lights) {
        // Each enabled option ORs its bit into defaults. For example, sound and lights on with
        // vibration off gives DEFAULT_SOUND | DEFAULT_LIGHTS.
        int defaults = 0;
        if (sound) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= NotificationCompat.DEFAULT_LIGHTS;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(defaults)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // The fixed notifyId is used as the key, so this replaces any notification this id already
        // shows.
        manager.notify(notifyId, builder.build());
    }
}

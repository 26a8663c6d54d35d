package com.bratelio.user.logic.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 闹钟工具类
 */
public class AlarmUtil {

    /**
     * Sends the broadcast intent at triggerAtMillis (wall clock, wakes the device). The extra
     * "notifyId" keeps alarms of different notifications apart.
     */
    public static void setAlarmTime(Context context, long triggerAtMillis, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pi = PendingIntent.getBroadcast(context, intent.getIntExtra("notifyId", 0), intent, flags);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
    }
}

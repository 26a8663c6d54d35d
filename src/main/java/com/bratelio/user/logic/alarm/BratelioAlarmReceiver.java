/*
 * Handles an alarm broadcast by rescheduling it when it repeats, then posting a notification that
 * opens SceneRemindActivity.
 */
package com.bratelio.user.logic.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratelio.user.R;
import com.bratelio.user.ui.activity.SceneRemindActivity;
import com.bratelio.user.utils.TasksUtils;

public class BratelioAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //通知 ID
        int notifyId = intent.getIntExtra("notifyId", 0);
        //通知标题
        String title = intent.getStringExtra("title");
        //通知内容
        String content = intent.getStringExtra("content");
        //触发下一次的间隔
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        // A nonzero interval makes the alarm repeat: the same intent, with all its extras, is
        // scheduled again that many milliseconds from now; zero means it fires once.
        if (intervalMillis != 0) {
            //设置下一次闹铃
            AlarmUtil.setAlarmTime(context, System.currentTimeMillis() + intervalMillis, intent);
        }
        sendNotify(context, notifyId, title, content);
    }

    private void sendNotify(Context context, int notifyId, String title, String content) {
        Intent intent = new Intent(context, SceneRemindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated rather than duplicated.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotifyUtil notifyUtil = new NotifyUtil(context, notifyId);
        notifyUtil.notify_normal_singline(pi, R.mipmap.ic_launcher,
                "您有一条新通知", title, content,
                true, true, false);
        // A flag in shared preferences records that a reminder notification was sent.
        TasksUtils.saveDataToSp("RemindAccessNotify", Boolean.TRUE);
    }
}

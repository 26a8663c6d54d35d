/*
 * Keeps reminders stored on the server in step with events in the device calendar. Every public
 * method that touches the calendar first checks WRITE_CALENDAR; when it is missing it asks for
 * write and read access with request code 1 and returns at once, without calling any callback, so
 * the caller must try again after the grant. addRemind writes the calendar event first and posts
 * to the server only if that worked. updateRemind and deleteRemind change the calendar only after
 * the server call succeeds. refreshRemindList caches the server list in reminds, which getRemind
 * reads and which the bulk refresh methods work from inside its callback.
 */
package com.bratelio.user.logic;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.model.Remind;
import com.bratelio.user.logic.calendarprovider.CalendarManager;
import com.bratelio.user.logic.calendarprovider.EventResult;
import com.bratelio.user.logic.calendarprovider.calendar.CalendarEvent;
import com.bratelio.user.logic.calendarprovider.calendar.CalendarProviderManager;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：日历提醒工具类
 */
public class SceneRemindHelper {

    /**
     * Single shared instance; volatile so a thread passing the unlocked null check in getInstance
     * sees a fully built object.
     */
    private volatile static SceneRemindHelper instance;

    /**
     * Last list returned by the server. It is null until refreshRemindList first succeeds and is
     * replaced whole on each later success; getRemind reads it.
     */
    private List<Remind> reminds;

    /**
     * Linear scan that returns the first reminder whose eventId equals the calendar event id, or
     * null for a null or empty list or no match.
     */
    private Remind getContainRemind(long eventId, List<Remind> reminds) {
        if (reminds != null && !reminds.isEmpty()) {
            for (Remind remind : reminds) {
                if (eventId == remind.getEventId()) {
                    return remind;
                }
            }
        }

        return null;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from each building one.
     */
    public static SceneRemindHelper getInstance() {
        if (instance == null) {//懒汉式
            synchronized (SceneRemindHelper.class) {
                if (instance == null) {//二次检查
                    instance = new SceneRemindHelper();

                }
            }
        }
        return instance;
    }

    /**
     * Same match rule as getContainRemind, but it only reports whether a reminder was found.
     */
    private boolean isContainRemind(long eventId, List<Remind> reminds) {
        if (reminds != null && !reminds.isEmpty()) {
            for (Remind remind : reminds) {
                if (eventId == remind.getEventId()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false both when the permission is missing and when the event is absent, so false
     * alone does not prove there is no event.
     */
    public static boolean isEventExist(Activity activity, Remind remind) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
            return false;
        } else {
            return CalendarManager.isEventExist(activity, remind);
        }
    }

    /**
     * The calendar add result code must be 0; any other code reports false, shows a failure toast
     * and never contacts the server. If the later post fails, the new calendar event stays in
     * place while the callback gets false.
     */
    public void addRemind(Activity activity, Remind remind, Callback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            EventResult result = CalendarManager.addEvent(activity, remind);
            if (result.getResult() != 0) {
                if (callback != null) {
                    callback.onCallback(false);
                }
                ToastUtils.show("日历提醒新增失败");
                return;
            }

            Map<String, String> parms = new HashMap<>();
            // The event id comes from the calendar add result, not from the reminder, so the
            // server record points at the event just created.
            parms.put("eventId", result.getEventId() + "");
            parms.put("sceneId", remind.getSceneId());
            parms.put("title", remind.getTitle());
            parms.put("content", remind.getContent());
            parms.put("week", remind.getWeek() + "");
            parms.put("repeatMode", remind.getRepeatMode() + "");
            parms.put("remindTime", remind.getRemindTime());

            OkHttp.getInstance().post("https://api.service.example/api/v1/remind/create", parms, new ResultCallback<Remind>() {
                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }

                @Override
                public void onSuccess(Remind bean) {
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                    ToastUtils.show("日历提醒新增成功");
                }
            });

        }
    }

    /**
     * Deletes calendar events that have no matching reminder. If getCalendarEvents gives nothing,
     * no network call is made. With a non-empty server list, each event whose id is no reminder's
     * eventId is deleted: for example, events 5 and 7 with reminders holding eventId 7 delete only
     * 5. When the list is empty, or null because the fetch failed, only events whose title
     * contains the fixed marker text are deleted.
     */
    public void clearRecyclerRefreshReminds(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            final List<CalendarEvent> events = CalendarManager.getCalendarEvents(activity);
            if (events != null && !events.isEmpty()) {
                refreshRemindList(reminds -> {
                    if (reminds != null && !reminds.isEmpty()) {
                        for (CalendarEvent event : events) {
                            if (!isContainRemind(event.getId(), reminds)) {
                                CalendarProviderManager.deleteCalendarEvent(activity, event.getId());
                            }
                        }
                    } else {
                        for (CalendarEvent event : events) {
                            if (event.getTitle() != null && event.getTitle().contains("简趣收纳：")) {
                                CalendarProviderManager.deleteCalendarEvent(activity, event.getId());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 删除一条提醒
     */
    public void deleteRemind(Activity context, Remind remind, Callback<Boolean> callback) {
        // The reminder is found on the server by its own id. The server delete runs first; only
        // when it succeeds does the callback get true and the calendar event is removed, and only
        // if it still exists.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            Map<String, String> parms = new HashMap<>();
            parms.put("id", remind.getId() + "");

            OkHttp.getInstance().delete("https://api.service.example/api/v1/remind/delete", parms, new ResultCallback<Model>() {
                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }

                @Override
                public void onSuccess(Model bean) {
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                    if (CalendarManager.isEventExist(context, remind)) {
                        CalendarManager.deleteEvent(context, remind.getEventId());
                    }
                }
            });
        }
    }

    /**
     * 根据场景id返回该场景的提醒
     */
    public Remind getRemind(String sceneId) {
        // Returns the first cached reminder for the scene, or null when sceneId is empty, the
        // cache is not yet loaded or no reminder matches.
        if (!StringUtils.isEmpty(sceneId) && this.reminds != null) {
            for (Remind remind : this.reminds) {
                if (sceneId.equals(remind.getSceneId())) {
                    return remind;
                }
            }
        }

        return null;
    }

    /**
     * Day labels indexed 0 to 6, with index 0 holding 日; getRemindString indexes it by the
     * reminder's week value.
     */
    public static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Parses remindTime with Utils.formatTime, then picks the text by repeatMode: 0 gives a
     * one-off date, 1 daily, 2 weekly, 3 monthly by day of month, 4 yearly by month and day; any
     * other mode gives an empty string. Only the fields that mode needs are used from the parsed
     * date.
     */
    public String getRemindString(Remind remind) {
        Calendar calendar = Calendar.getInstance();
        Date date = Utils.formatTime(remind.getRemindTime());
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to show the usual month number.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String time = Utils.intToDoubleStr(hourOfDay) + ":" + Utils.intToDoubleStr(minute);

        switch (remind.getRepeatMode()) {
            case 0:
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(new Date());
                // A one-off reminder whose time is before now gives the expired text instead of a
                // date.
                if (currentCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                    return "提醒时间已过期";
                }
                return year + "年" + month + "月" + dayOfMonth + "日 " + time + " 提醒";
            case 1:
                return "每日 " + time + " 提醒";
            case 2:
                int week = remind.getWeek();
                // Week values above 6 are moved down by one, so 7 maps to index 6; values 0 to 6
                // index WEEKS directly.
                if (week > 6) {
                    week -= 1;
                }
                return "每周" + WEEKS[week] + " " + time + " 提醒";
            case 3:
                return "每月" + dayOfMonth + "号 " + time + " 提醒";
            case 4:
                return "每年" + month + "月" + dayOfMonth + "号 " + time + " 提醒";
            default:
                break;
        }
        return "";
    }

    /**
     * For each calendar event that matches a server reminder by eventId, calls updateRemind with
     * no callback, which puts the reminder to the server and then rewrites its calendar event.
     * Nothing runs when the calendar has no events or the server list is empty or unavailable.
     */
    public void moveSceneRefreshReminds(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            final List<CalendarEvent> events = CalendarManager.getCalendarEvents(activity);
            if (events != null && !events.isEmpty()) {
                refreshRemindList(reminds -> {
                    if (reminds != null && !reminds.isEmpty()) {
                        for (CalendarEvent event : events) {
                            Remind remind = getContainRemind(event.getId(), reminds);
                            if (remind != null) {
                                updateRemind(activity, remind, null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Rewrites the calendar event of every reminder not flagged as removed, using a fresh server
     * list; a failed fetch yields null and nothing is written.
     */
    public void recoveryRefreshCalendarEvent(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            refreshRemindList(reminds -> {
                if (reminds != null && !reminds.isEmpty()) {
                    for (Remind remind : reminds) {
                        if (remind != null && !remind.isRemove()) {
                            CalendarManager.updateEvent(activity, remind);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取所有提醒数据
     */
    public void refreshRemindList(Callback<List<Remind>> callback) {
        // No query parameters are sent. On failure the callback gets null and the cached list is
        // left as it was.
        OkHttp.getInstance().get("https://api.service.example/api/v1/remind/list", null, new ResultCallback<List<Remind>>() {
            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onCallback(null);
                }
            }

            @Override
            public void onSuccess(List<Remind> bean) {
                // The cache is replaced before the callback runs, so getRemind already sees the
                // new list inside the callback.
                reminds = bean;

                if (callback != null) {
                    callback.onCallback(reminds);
                }
            }
        });
    }

    /**
     * Counterpart of recoveryRefreshCalendarEvent: it passes only the reminders flagged as removed
     * to CalendarManager.updateEvent.
     */
    public void removeRefreshCalendarEvent(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            refreshRemindList(reminds -> {
                if (reminds != null && !reminds.isEmpty()) {
                    for (Remind remind : reminds) {
                        if (remind != null && remind.isRemove()) {
                            CalendarManager.updateEvent(activity, remind);
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新一条提醒
     */
    public void updateRemind(Activity context, Remind remind, Callback<Boolean> callback) {
        // Sends every editable field plus the server id, but not eventId. The calendar event is
        // updated only after server success, after the callback has been told true.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            Map<String, String> parms = new HashMap<>();
            parms.put("id", remind.getId() + "");
            parms.put("sceneId", remind.getSceneId());
            parms.put("title", remind.getTitle());
            parms.put("content", remind.getContent());
            parms.put("week", remind.getWeek() + "");
            parms.put("repeatMode", remind.getRepeatMode() + "");
            parms.put("remindTime", remind.getRemindTime());

            OkHttp.getInstance().put("https://api.service.example/api/v1/remind/update", parms, new ResultCallback<Model>() {
                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }

                @Override
                public void onSuccess(Model bean) {
                    if (callback != null) {
                        callback.onCallback(true);
                    }

                    CalendarManager.updateEvent(context, remind);
                }
            });


        }

    }

    /**
     * Only links the server reminder to a calendar event id; the calendar itself is not touched.
     */
    public void updateRemindEventId(Activity activity, Remind remind, Callback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        } else {
            Map<String, String> parms = new HashMap<>();
            parms.put("id", remind.getId() + "");
            parms.put("eventId", remind.getEventId() + "");

            OkHttp.getInstance().put("https://api.service.example/api/v1/remind/update/event", parms, new ResultCallback<Model>() {
                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }

                @Override
                public void onSuccess(Model bean) {
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                }
            });
        }
    }


}

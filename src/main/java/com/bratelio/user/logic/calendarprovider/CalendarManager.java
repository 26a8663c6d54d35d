/*
 * Turns a Remind into a calendar event and adds, updates, deletes or looks up such events through
 * CalendarProviderManager, using the calendar account id it obtains. addEvent and updateEvent both
 * build their event with createCalendarEvent, so both write the same shape of event. The delete,
 * update and existence checks first query all events of that account and match them by id, so they
 * need the id stored on the remind or passed in. Delete and update report their outcome with a
 * toast rather than a return value.
 */
package com.bratelio.user.logic.calendarprovider;

import android.content.Context;

import com.bratelio.user.entity.model.Remind;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.calendarprovider.calendar.CalendarEvent;
import com.bratelio.user.logic.calendarprovider.calendar.CalendarProviderManager;
import com.bratelio.user.logic.calendarprovider.calendar.Util;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarManager {

    /**
     * Returns CalendarProviderManager's EventResult for inserting the event built from the remind,
     * which carries a result code and an event id.
     */
    public static EventResult addEvent(Context context, Remind remind) {
        return CalendarProviderManager.addCalendarEvent(context, createCalendarEvent(remind));
    }

    private static CalendarEvent createCalendarEvent(Remind remind) {
        // The event runs from the remind time to five minutes later; both Calendars are set from
        // the same parsed Date, so they differ only by that offset.
        Date remindTime = Utils.formatTime(remind.getRemindTime());
        Calendar mCalendarStart = Calendar.getInstance();
        mCalendarStart.setTime(remindTime);
        Calendar mCalendarEnd = Calendar.getInstance();
        mCalendarEnd.setTime(remindTime);
        mCalendarEnd.add(Calendar.MINUTE, 5);//5分钟之后
        String rrule = null;
        // Repeat mode picks an RRULE: 0 or any unknown value leaves it null for a one-off event, 1
        // is daily, 2 is weekly on the days from the remind's week field, and 3 (monthly) and 4
        // (yearly) are anchored on the start date.
        switch (remind.getRepeatMode()) {
            case 0:
                break;
            case 1:
                rrule = "FREQ=DAILY;INTERVAL=1";
                break;
            case 2:
                rrule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + Util.formatWeek(remind.getWeek());
                break;
            case 3:
                rrule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=" + mCalendarStart.get(Calendar.DAY_OF_MONTH);
                break;
            case 4:
                // Calendar.MONTH is zero-based, hence the +1; a remind on 15 March gives
                // BYMONTH=3;BYMONTHDAY=15.
                rrule = "FREQ=YEARLY;INTERVAL=1;WKST=SU;BYMONTH=" + (mCalendarStart.get(Calendar.MONTH) + 1) + ";BYMONTHDAY=" + mCalendarStart.get(Calendar.DAY_OF_MONTH);
                break;
            default:
                break;
        }

        String content = "";
        // A removed remind points its description at the fixed recycle-bin path; otherwise its own
        // text is used, and the scene path name of its content is the fallback when that text is
        // empty.
        if (remind.isRemove()) {
            content = "/回收站";
        } else {
            if (!StringUtils.isEmpty(remind.getRemindContent())) {
                content = remind.getRemindContent();
            } else {
                content = ScenePathHelper.getInstance().getPathName(remind.getContent());
            }
        }


        // The title and the description get fixed prefixes, and the description ends with the path
        // or text chosen above.
        return new CalendarEvent(
                "简趣收纳：" + remind.getTitle(),
                "简趣收纳", "路径：" + content,
                mCalendarStart.getTimeInMillis(),
                mCalendarEnd.getTimeInMillis(),
                0, rrule);
    }

    /**
     * 删除
     */
    public static void deleteEvent(Context context, long event) {
        // Stays -1 unless a matching event is deleted; -2 from the provider is shown as failure
        // and any other value as success.
        int state = -1;
        List<CalendarEvent> calendarEvents = CalendarProviderManager.queryAccountEvent(context,
                CalendarProviderManager.obtainCalendarAccountID(context));
        if (calendarEvents == null || calendarEvents.size() == 0) {
            ToastUtils.show("本地日历没有事件可以删除");
            return;
        }

        for (CalendarEvent e : calendarEvents
        ) {
            // Only an id present in the account's event list is deleted; an unknown id gives no
            // toast at all.
            if (event == e.getId()) {
                state = CalendarProviderManager.deleteCalendarEvent(context, event);
                ToastUtils.show(state == -2 ? "日历提醒删除失败" : "日历提醒删除成功");
            }

        }

    }

    /**
     * 返回所有事件
     */
    public static List<CalendarEvent> getCalendarEvents(Context context) {
        return CalendarProviderManager.queryAccountEvent(context,
                CalendarProviderManager.obtainCalendarAccountID(context));
    }

    /**
     * 提醒是否存在
     */
    public static boolean isEventExist(Context context, Remind remind) {
        // An event exists when the remind's stored event id appears among the account's events; a
        // null or empty list gives false.
        List<CalendarEvent> events = CalendarProviderManager.queryAccountEvent(context,
                CalendarProviderManager.obtainCalendarAccountID(context));
        if (events == null || events.isEmpty()) {
            return false;
        }

        for (CalendarEvent event : events) {
            if (event.getId() == remind.getEventId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新事件
     */
    public static void updateEvent(Context context, Remind remind) {
        int state = -1;
        List<CalendarEvent> calendarEvents = CalendarProviderManager.queryAccountEvent(context,
                CalendarProviderManager.obtainCalendarAccountID(context));
        if (calendarEvents == null || calendarEvents.size() == 0) {
            ToastUtils.show("本地日历没有事件可以更新");
            return;
        }

        for (CalendarEvent event : calendarEvents
        ) {
            // The matching event is rewritten with a freshly built event, so changes to time,
            // repeat mode or text reach the calendar; when nothing matches, no toast is shown.
            if (remind.getEventId() == event.getId()) {
                KLog.json(JsonUtils.toJson(remind));

                state = CalendarProviderManager.updateCalendarEvent(context, remind.getEventId(), createCalendarEvent(remind));

                ToastUtils.show(state == -2 ? "日历提醒更新失败" : "日历提醒更新成功");

            }

        }
    }
}

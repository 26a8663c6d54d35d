// Stand-in for haibin CalendarView (com.haibin.calendarview.WeekBar): the row of week-day names
// above the month grid. Subclasses fill in their own seven views and are told when a day is
// selected and when the first day of the week changes.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** weekStart: 1 = Sunday, 2 = Monday, 7 = Saturday. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /** The column (0-6) of the calendar's week day when weeks start on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek();
        if (weekStart == 1) return week;
        if (weekStart == 2) return (week + 6) % 7;
        return (week + 1) % 7;
    }
}

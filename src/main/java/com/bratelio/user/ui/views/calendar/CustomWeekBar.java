/*
 * Custom week header for the calendar view: inflates its own day labels, then relabels them when
 * the first weekday changes and highlights the column of the selected date. mPreSelectedIndex
 * remembers the highlighted column between selections.
 */
package com.bratelio.user.ui.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.bratelio.user.R;

public class CustomWeekBar extends WeekBar {

    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // The field starts at 0, so the first selection clears column 0. Clearing before setting
        // keeps the column highlighted when the same column is picked again.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int currentSelectedIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(currentSelectedIndex).setSelected(true);
        mPreSelectedIndex = currentSelectedIndex;
    }


    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    // weekStart: 1 = week starts on Sunday, 2 = week starts on Monday, otherwise Saturday
    private String getWeekString(int day, int weekStart) {
        String[] weeks = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == 1) {
            return weeks[day];
        } else if (weekStart == 2) {
            // For weekStart 2, column 0 shows weeks[1] and column 6 wraps to weeks[0]. For any
            // other value, column 0 shows weeks[6] and column 3 shows weeks[2].
            return weeks[day == 6 ? 0 : day + 1];
        } else {
            return weeks[day == 0 ? 6 : day - 1];
        }
    }
}

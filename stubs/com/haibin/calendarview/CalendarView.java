// Stand-in for haibin CalendarView (com.haibin.calendarview.CalendarView), which no registry here
// serves: a month grid under a week bar, with buttons for the previous and next month. Tapping a
// day selects it; days given to setSchemeDate are marked. The week bar is the class named by the
// layout attribute week_bar_view (a WeekBar), else a plain one. Weeks start on Sunday.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls it. The library calls it when a day outside its allowed range is
         * tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;
    private static final int WEEK_START = 1;
    private static final int COLOR_SELECTED = 0xFFDCBA0F, COLOR_SCHEME = 0xFFFFF1C2, COLOR_TODAY = 0xFFD0021B;

    private final Calendar today;
    private Calendar selected;
    private int shownYear, shownMonth;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;

    private final TextView title;
    private final WeekBar weekBar;
    private final TextView[] cells = new TextView[42];

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();

        LinearLayout monthBar = new LinearLayout(context);
        // Months change only through these two buttons. The library's CalendarView has no such bar
        // and moves between months by swiping.
        monthBar.addView(cell("‹", v -> showMonth(shownMonth - 1)));
        title = cell("", null);
        monthBar.addView(title, new LayoutParams(0, dp(40), 5));
        monthBar.addView(cell("›", v -> showMonth(shownMonth + 1)));
        addView(monthBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        weekBar = createWeekBar(context, attrs);
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        weekBar.onWeekStartChange(WEEK_START);

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                int index = row * 7 + col;
                cells[index] = cell("", v -> onCellClick(index));
                line.addView(cells[index]);
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    private WeekBar createWeekBar(Context context, AttributeSet attrs) {
        String className = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("week_bar_view".equals(attrs.getAttributeName(i))) className = attrs.getAttributeValue(i);
        }
        if (className != null) {
            try {
                return (WeekBar) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("week_bar_view " + className, e);
            }
        }
        WeekBar bar = new WeekBar(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) bar.addView(cell(name, null));
        return bar;
    }

    private TextView cell(String text, OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setLayoutParams(new LayoutParams(0, dp(40), 1));
        if (onClick != null) view.setOnClickListener(onClick);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        calendar.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return calendar;
    }

    /** Index of the grid cell holding day 1 of the shown month. */
    private int firstCell() {
        return (day(shownYear, shownMonth, 1).getWeek() - (WEEK_START - 1) + 7) % 7;
    }

    private int daysInShownMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Shows another month (month may be 0 or 13: the year rolls over). */
    private void showMonth(int month) {
        // Changing month leaves the selection alone and tells the select listener nothing. In its
        // default select mode the library selects a day of the newly shown month and reports it
        // with isClick false.
        int year = shownYear + (month < 1 ? -1 : month > 12 ? 1 : 0);
        if (year < MIN_YEAR || year > MAX_YEAR) return;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = (month + 11) % 12 + 1;
        refresh();
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(year);
    }

    private void refresh() {
        title.setText(shownYear + "年" + shownMonth + "月");
        int first = firstCell(), days = daysInShownMonth();
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int d = i - first + 1;
            boolean inMonth = d >= 1 && d <= days;
            // Days of the neighbouring months are left blank and disabled, so they cannot be
            // tapped. By default the library shows them, and tapping one selects it.
            cell.setText(inMonth ? String.valueOf(d) : "");
            cell.setEnabled(inMonth);
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTypeface(Typeface.DEFAULT);
            cell.setTextColor(Color.DKGRAY);
            if (!inMonth) continue;
            String key = day(shownYear, shownMonth, d).toString();
            if (schemes.containsKey(key)) cell.setBackgroundColor(COLOR_SCHEME);
            if (key.equals(today.toString())) {
                cell.setTextColor(COLOR_TODAY);
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (key.equals(selected.toString())) {
                cell.setBackgroundColor(COLOR_SELECTED);
                cell.setTextColor(Color.WHITE);
            }
        }
    }

    private void onCellClick(int index) {
        int d = index - firstCell() + 1;
        if (d < 1 || d > daysInShownMonth()) return;
        select(day(shownYear, shownMonth, d), true);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        refresh();
        weekBar.onDateSelected(calendar, WEEK_START, isClick);
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Marks these days (keyed by Calendar.toString) in the grid. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : schemeDates;
        refresh();
    }

    /** Shows that month (1-12) and selects that day, telling the select listener (isClick false). */
    public void scrollToCalendar(int year, int month, int day) {
        if (year < MIN_YEAR || year > MAX_YEAR) return;
        boolean yearChanged = shownYear != year;
        shownYear = year;
        shownMonth = month;
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(year);
        select(day(year, month, day), false);
    }

    /** Shows the current month and selects today. */
    public void scrollToCurrent() {
        boolean yearChanged = shownYear != today.getYear();
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        select(day(today.getYear(), today.getMonth(), today.getDay()), false);
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(shownYear);
    }
}

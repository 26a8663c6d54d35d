// Stand-in for haibin CalendarView (com.haibin.calendarview.Calendar), which no registry here
// serves: one day of the calendar (year, month 1-12, day, week day 0 = Sunday) with its Chinese
// lunar text.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;
import java.util.GregorianCalendar;

public final class Calendar implements Serializable {

    private static final String[] LUNAR_MONTH = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGIT = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private int year;
    private int month;
    private int day;
    private int week;
    private String lunar;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        lunar = null;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        lunar = null;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        lunar = null;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /** The lunar month name on the first day of a lunar month, else the lunar day ("初五", "廿三"). */
    public String getLunar() {
        if (lunar == null && year > 0 && month > 0 && day > 0) {
            ChineseCalendar chinese = new ChineseCalendar();
            chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
            int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
            if (lunarDay == 1) {
                String name = LUNAR_MONTH[chinese.get(ChineseCalendar.MONTH)];
                lunar = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
            } else if (lunarDay == 10 || lunarDay == 20 || lunarDay == 30) {
                lunar = lunarDay == 10 ? "初十" : lunarDay == 20 ? "二十" : "三十";
            } else {
                lunar = LUNAR_DAY_TENS[lunarDay / 10] + LUNAR_DIGIT[lunarDay % 10];
            }
        }
        return lunar;
    }

    /** yyyyMMdd: the key of a day in CalendarView.setSchemeDate's map. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}

/*
 * Turns day numbers into the weekday codes used in repeat rules; for example, 3 gives "WE" and 7
 * gives null.
 */
package com.bratelio.user.logic.calendarprovider.calendar;

/**
 * 日历工具
 */
public class Util {
    private static final String[] WEEKS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /**
     * RRULE 的星期：0 周日 … 6 周六，其它为 null
     */
    public static String formatWeek(int week) {
        return week >= 0 && week < WEEKS.length ? WEEKS[week] : null;
    }
}

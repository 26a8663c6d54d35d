/*
 * Holds the five labels a sort picker shows: creation-time and update-time orders, plus a custom
 * order. Callers pick one by index 0 to 4.
 */
package com.bratelio.user.app;

/**
 * 排序操作选择器
 */

public class SortOptions {
    public static final String[] sortOptions = {
            "按创建时间升序",
            "按创建时间降序",
            "按更新时间升序",
            "按更新时间降序",
            "自定义排序"
    };
}

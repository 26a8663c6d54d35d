/*
 * Key-value storage through Hawk, which saves, reads, deletes and tests keys. The async save
 * delegates to saveDataToSp through Tasks.postAsync.
 */
package com.bratelio.user.utils;

import com.bratelio.user.utils.tasks.Tasks;
import com.orhanobut.hawk.Hawk;

/**
 * 数据存储工具类（Hawk），保存的对象、列表和Map取出时类型不变
 */
public final class TasksUtils {

    /**
     * A null value deletes the key.
     */
    public static void saveDataToSp(String key, Object value) {
        if (value == null) {
            Hawk.delete(key);
        } else {
            Hawk.put(key, value);
        }
    }

    public static void saveDataToSpAsyn(String key, Object value) {
        // The lambda captures key and value, and the save follows saveDataToSp's rules, so a null
        // value deletes the key here too.
        Tasks.postAsync(() -> saveDataToSp(key, value));
    }

    /**
     * null when the key is absent.
     */
    public static Object getDataFromSp(String key) {
        // The result is typed Object, so callers cast it to the type they stored.
        return Hawk.get(key);
    }

    public static void deleteDataFromSp(String key) {
        Hawk.delete(key);
    }

    public static boolean isContainsFromSP(String key) {
        return Hawk.contains(key);
    }
}

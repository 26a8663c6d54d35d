package com.bratelio.user.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Json工具类（Gson），键名即字段名，日期格式 yyyy-MM-dd HH:mm:ss；接口数据和二维码共用同一配置
 */
public final class JsonUtils {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * null for null or text that is not JSON of that type.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a JSON tree into a type that may be generic (List&lt;Scene&gt;); throws when it does not fit.
     */
    public static <T> T fromJson(JsonElement json, Type type) {
        return GSON.fromJson(json, type);
    }
}

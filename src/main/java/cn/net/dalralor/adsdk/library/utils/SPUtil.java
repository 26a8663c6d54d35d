/*
 * Keeps one shared editor over a private preferences file and writes typed values through it. put
 * and remove only stage changes on that editor, and nothing reaches storage until commit or
 * putAndCommit runs. Reads go straight to the preferences object, so getString does not see staged
 * but uncommitted values. putList spreads a list over several keys by calling back into put for
 * each element.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class SPUtil {
    public volatile static SPUtil instance = null;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    /**
     * The first caller's Context opens the file; later calls ignore their context argument.
     */
    public static SPUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null)
                    instance = new SPUtil(context);
            }
        }
        return instance;
    }

    public SPUtil(Context context) {
        preferences = context.getSharedPreferences("cn.net.dalralor.adsaas", Context.MODE_PRIVATE);
        // This single editor is reused for every write, so changes staged by different callers are
        // committed together.
        editor = preferences.edit();
    }

    public boolean commit() {
        // Writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public boolean putAndCommit(String key, Object value) {
        put(key, value);
        return commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Byte is widened to int, and types not listed fall back to toString, so they must be read
     * back with getString. Returns this so calls can be chained before commit.
     */
    public SPUtil put(String key, Object value) {
        if (value == null) {
            editor.putString(key, null);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Byte) {
            editor.putInt(key, (Byte) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof ArrayList) {
            // Only ArrayList is recognised; other List types fall through to toString.
            putList(key, (ArrayList) value);
        } else {
            editor.putString(key, value.toString());
        }
        return this;
    }

    public SPUtil remove(String key) {
        editor.remove(key);
        return this;
    }

    // Stores the list size under "<key>_size" and each element under "<key>_<index>".
    public void putList(String key, ArrayList datalist) {
        // Example: ["a","b"] under key "ids" stages ids_size = 2, ids_0 = "a" and ids_1 = "b".
        // Entries at higher indexes left by a longer earlier list are not touched.
        put(key + "_size", datalist.size());
        for (int i = 0; i < datalist.size(); i++) {
            remove(key + "_" + i);
            put(key + "_" + i, datalist.get(i));
        }
    }
}

/*
 * Saves and reads single values in one private SharedPreferences file. The typed putter or getter
 * is chosen from the runtime type of the value or of the default. put and get must agree on a
 * key's type: a value saved as an Integer has to be read back with an Integer default.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（单个 SharedPreferences 文件），按值的类型存取
 */
public class SPUtils {
    private static final String FILE_NAME = "ruizhengtong";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按 value 的类型保存；null 删除该键
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved as its toString() text and can only be read back as a
            // String. For example, Double 1.5 is stored as "1.5".
            editor.putString(key, value.toString());
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // that follows already sees the change.
        editor.apply();
    }

    /**
     * 按 defaultValue 的类型读取
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // If the key holds a different type than the default, the SharedPreferences getter throws
        // ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A String default, a null default, or a default of any other type reads a string. With a
        // null default, a missing key returns null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}

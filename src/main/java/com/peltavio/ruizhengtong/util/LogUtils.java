/*
 * Singleton wrapper that writes info messages to android.util.Log, using a fixed default tag for
 * the one-argument form.
 */
package com.peltavio.ruizhengtong.util;

import android.util.Log;

/**
 * 日志输出，写入 android.util.Log
 */
public class LogUtils {
    private static final String TAG = "ruizhengtong";
    private static final LogUtils INSTANCE = new LogUtils();

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void i(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        Log.i(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        i(TAG, msg);
    }
}

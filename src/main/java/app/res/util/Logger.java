/*
 * Writes debug and info log lines under one fixed tag, and String.valueOf turns a null message
 * into the text "null".
 */
package app.res.util;

import android.util.Log;

/**
 * 日志输出，统一使用一个 tag
 */
public class Logger {
    private static final String TAG = "Letukoo";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

/*
 * Sends debug and info messages to Android Log under one fixed tag; DEBUG is public and mutable,
 * and setting it to false silences both.
 */
package com.seldevo.electrombile.utils;

import android.util.Log;

/**
 * 日志工具, 统一 TAG, DEBUG 为 false 时不输出
 */
public class LogUtils {

    public static boolean DEBUG = true;
    private static final String TAG = "electrombile";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}

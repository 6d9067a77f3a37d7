/*
 * Both methods use the private preferences file share_data and keep every value as a String.
 */
package com.seldevo.electrombile.HuanXin;

import android.content.Context;

/**
 * 简单键值存储(车辆图片、昵称、头像地址等文本)
 */
public class MySharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        // Values go through String.valueOf, so 5 is read back as "5" and null as "null".
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // defaultObject must be a String or null, or the cast throws.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultObject);
    }
}

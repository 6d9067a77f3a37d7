/*
 * Opens the named SharedPreferences file in private mode once, in the constructor, and keeps it in
 * sp.
 */
package com.seldevo.electrombile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名取得的 SharedPreferences
 */
public class SharedPreferencesUtils {

    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

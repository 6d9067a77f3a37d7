/*
 * A lazily created singleton that records activities on a stack and finishes every recorded
 * instance of a given class, removing each from the stack.
 */
package com.seldevo.electrombile.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理, 按类关闭
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so the same activity can be pushed twice.
        activityStack.add(activity);
    }

    /**
     * 关闭并移除栈中该类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Only an exact class match counts; subclasses of cls are left alone.
            if (activity.getClass().equals(cls)) {
                // Iterator.remove lets entries be removed while the loop is running.
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}

/*
 * Subclasses put their click handling in onNoDoubleClick; each listener instance keeps its own
 * last click time.
 */
package com.seldevo.electrombile.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次有效点击不足1秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. For clicks at 5000, 5600 and 6000 ms, the
        // first and third pass and the second is ignored.
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}

/*
 * An Activity base that lets the user drag the whole content view to the right from the left edge.
 * The screen closes when released past a third of the width. dispatchTouchEvent sees every touch
 * before the children. A DOWN within 20 dp of the left edge starts tracking. A MOVE past the touch
 * slop turns this into a drag, cancels the children's gesture and from then on shifts the content
 * instead of dispatching. UP or CANCEL ends the drag by finishing or snapping back.
 */
package com.seldevo.electrombile.view.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动返回：从屏幕左边缘向右滑动超过三分之一屏宽时关闭当前界面
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_DP = 20;

    private boolean swipeBackEnable = true;
    // 按下位置在左边缘
    private boolean tracking;
    // 已开始拖动界面
    private boolean dragging;
    private float downX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        if (!swipeBackEnable || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Measured from the last DOWN. It is computed before the switch, so on DOWN it refers to
        // the previous gesture and is not used.
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                // The edge zone is 20 dp, so 60 px at density 3.
                tracking = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    dragging = true;
                    // 子View不再处理这次触摸
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Leftward movement is clamped to 0, so the content never shifts left of its
                    // place.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (dragging) {
                    dragging = false;
                    // Only UP can finish the screen; CANCEL always snaps back. On a 1080 px wide
                    // screen the threshold is 360 px.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        finish();
                        // Disables the exit transition so nothing animates on top of the dragged
                        // position.
                        overridePendingTransition(0, 0);
                    } else {
                        content.setTranslationX(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

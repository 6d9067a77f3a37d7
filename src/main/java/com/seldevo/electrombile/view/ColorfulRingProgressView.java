/*
 * Draws a light-gray full ring with a gradient arc over it. The arc sweeps percent/100 of a full
 * turn, starting at the top and running clockwise. setPercent stores the value and invalidates, so
 * every call, including one from an animator, leads to onDraw. onDraw rebuilds the oval and stroke
 * width from the current size and paddings each time, and it reuses one Paint for both passes.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：灰色底环上按百分比（0-100）画渐变色圆弧，从顶部顺时针
 */
public class ColorfulRingProgressView extends View {

    private static final int BG_COLOR = 0xFFE1E1E1;
    private static final int FG_COLOR_START = 0xFF44CCFF;
    private static final int FG_COLOR_END = 0xFF1E88E5;

    /**
     * Expressed on a 0–100 scale. The sweep is 360 * percent / 100, so 25 gives 90 degrees. The
     * value is not clamped.
     */
    private float percent = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorfulRingProgressView(Context context) {
        super(context);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 供属性动画 ObjectAnimator.ofFloat(view, "percent", ...) 调用
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side, so a 240 px view gets a 20 px stroke. The
        // oval is inset by half the stroke so the ring stays inside the paddings.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float half = stroke / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Clears the previous frame's gradient, which would otherwise override the plain
        // background color.
        paint.setShader(null);
        paint.setColor(BG_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(new SweepGradient(oval.centerX(), oval.centerY(), FG_COLOR_START, FG_COLOR_END));
        canvas.save();
        // Rotating by -90 degrees about the center moves the arc's zero angle from the right side
        // to the top, and the gradient turns with it. save/restore keeps the rotation from
        // reaching later drawing.
        canvas.rotate(-90, oval.centerX(), oval.centerY());
        canvas.drawArc(oval, 0, 360 * percent / 100, false, paint);
        canvas.restore();
        // Puts the shared paint's cap back to its default for the next frame's background pass.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }
}

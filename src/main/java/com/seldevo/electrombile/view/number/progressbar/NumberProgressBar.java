/*
 * A horizontal bar drawn as a reached line, a percent label and an unreached line on one row.
 * setProgress accepts only values from 0 to max and ignores any others. incrementProgressBy goes
 * through setProgress and then notifies the listener, even when the step was rejected. onDraw
 * gives the reached line a share of the space left after the label and its gaps, proportional to
 * progress/max.
 */
package com.seldevo.electrombile.view.number.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条（最大值100）
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF3498DB;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int max = 100;
    private int progress = 0;
    private OnProgressBarListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Out-of-range values are dropped, not clamped: at 95, setProgress(105) leaves the bar at
        // 95.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void incrementProgressBy(int by) {
        setProgress(progress + by);
        // Runs whether or not the new value was accepted, so a rejected step reports the unchanged
        // progress.
        if (listener != null) {
            listener.onProgressChange(progress, max);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 20 dp of height; resolveSize lets the parent's spec limit it.
        int height = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Integer division truncates, so progress 33 of 100 gives "33%".
        String text = progress * 100 / max + "%";
        paint.setTextSize(10 * density);
        float textWidth = paint.measureText(text);
        // Bar length excludes the label and 8 dp of gaps, 4 dp on each side. At density 2 with a
        // 300 px width, no padding and a 40 px label, it is 300 - 40 - 16 = 244 px.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8 * density;
        float reachedEnd = getPaddingLeft() + width * progress / max;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(REACHED_COLOR);
        canvas.drawLine(getPaddingLeft(), centerY, reachedEnd, centerY, paint);
        // Subtracting half of descent+ascent from centerY centers the glyphs vertically on the
        // line.
        canvas.drawText(text, reachedEnd + 4 * density, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(UNREACHED_COLOR);
        // The unreached part starts after the label and both gaps and ends where a full bar would,
        // so the label sits inside the line and moves with the progress.
        canvas.drawLine(reachedEnd + textWidth + 8 * density, centerY, getPaddingLeft() + width + textWidth + 8 * density, centerY, paint);
    }
}

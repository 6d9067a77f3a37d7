/*
 * Appends "..." to a TextView and makes the three dots jump one after another. build inserts one
 * span per dot, sets the text and starts an endlessly repeating animator. On each frame the
 * animator writes every dot's vertical offset into its span and invalidates, and the span applies
 * the offset as a baseline shift. The animation is cancelled when the view detaches or when the
 * first span is gone from the text. If appendJumpingDots was not called, build leaves the view
 * untouched.
 */
package com.seldevo.electrombile.view.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 在TextView文字后追加“...”，三个点依次上下跳动
 */
public class JumpingBeans {

    private static final int DOTS = 3;
    private static final long DURATION = 1200;

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static class Builder {
        private final TextView textView;
        private boolean appendDots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            appendDots = true;
            return this;
        }

        public JumpingBeans build() {
            if (appendDots) {
                SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
                // Index of the first appended dot; span i covers exactly one character, [start+i,
                // start+i+1).
                int start = text.length();
                text.append("...");
                final JumpingSpan[] spans = new JumpingSpan[DOTS];
                for (int i = 0; i < DOTS; i++) {
                    spans[i] = new JumpingSpan();
                    text.setSpan(spans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(text);
                animate(textView, spans);
            }
            return new JumpingBeans();
        }
    }

    private static void animate(final TextView textView, final JumpingSpan[] spans) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CharSequence text = textView.getText();
                // 文字被替换后停止动画
                if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(spans[0]) < 0) {
                    animator.cancel();
                    return;
                }
                float t = animation.getAnimatedFraction();
                // Jump height is a quarter of the text size, so 40 px text jumps 10 px.
                float height = textView.getTextSize() / 4;
                for (int i = 0; i < DOTS; i++) {
                    // 每个点在自己的时间段内跳起再落下
                    float local = t * 2 - i * 0.25f;
                    spans[i].shift = local > 0 && local < 1 ? (int) (-height * Math.sin(Math.PI * local)) : 0;
                }
                textView.invalidate();
            }
        });
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
        animator.start();
    }

    private static class JumpingSpan extends MetricAffectingSpan {
        /**
         * Pixel offset for this dot, rewritten every frame. It is negative while the dot is up and
         * is applied in both measuring and drawing.
         */
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}

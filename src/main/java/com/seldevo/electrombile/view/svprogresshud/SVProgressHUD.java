/*
 * A HUD overlay attached to the Activity's decor view. Its views are built lazily on the first
 * show and then reused. Each show resets the content: a spinner when there is no icon, otherwise
 * the icon text; the status text, hidden when empty; and the mask style. It then attaches the mask
 * if it is not already attached. Success and error messages schedule a dismissal 1500 ms later on
 * the main-looper handler. dismiss cancels any pending dismissal and detaches the mask. The
 * context must be an Activity, because show casts it to one.
 */
package com.seldevo.electrombile.view.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在界面上的提示框：加载中（转圈+文字），成功/失败（图标+文字，稍后自动消失）
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        // 透明遮罩，挡住下面的点击
        None,
        // 渐暗遮罩，点击即关闭
        GradientCancel
    }

    private static final long DISMISS_DELAY = 1500;

    private final Context context;
    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout mask;
    private ProgressBar progressBar;
    private TextView tvIcon;
    private TextView tvStatus;

    /**
     * A single Runnable instance so that removeCallbacks can find and cancel the pending
     * dismissal.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels, rounding half up: 15 dp at density 1.5 gives 22.5, which becomes 23.
     */
    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews() {
        mask = new FrameLayout(context);
        // A clickable mask consumes taps, so views underneath never receive them, even when the
        // mask is transparent.
        mask.setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(dp(100));
        box.setPadding(dp(15), dp(15), dp(15), dp(15));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        box.setBackgroundDrawable(bg);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        box.addView(progressBar);
        tvIcon = new TextView(context);
        tvIcon.setTextColor(Color.WHITE);
        tvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        box.addView(tvIcon);
        tvStatus = new TextView(context);
        tvStatus.setTextColor(Color.WHITE);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvStatus.setGravity(Gravity.CENTER);
        tvStatus.setPadding(0, dp(8), 0, 0);
        box.addView(tvStatus);

        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void show(String icon, String status, SVProgressHUDMaskType maskType, boolean autoDismiss) {
        if (mask == null) {
            initViews();
        }
        // Cancels an earlier timer so that, for example, a loading HUD shown right after a success
        // is not removed by the success's timer.
        handler.removeCallbacks(dismissRunnable);
        // Spinner and icon are mutually exclusive: a null icon means loading.
        progressBar.setVisibility(icon == null ? View.VISIBLE : View.GONE);
        tvIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        tvIcon.setText(icon);
        tvStatus.setText(status);
        tvStatus.setVisibility(status == null || status.length() == 0 ? View.GONE : View.VISIBLE);
        if (maskType == SVProgressHUDMaskType.GradientCancel) {
            mask.setBackgroundColor(0x66000000);
            // Taps anywhere on the mask dismiss it, including taps on the box, because the box is
            // not clickable and passes them up.
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mask.setBackgroundColor(Color.TRANSPARENT);
            // The listener is removed but the mask stays clickable, so it still blocks taps
            // without closing.
            mask.setOnClickListener(null);
        }
        // When already showing, only the content changes, and the mask is not added to the decor a
        // second time.
        if (!isShowing()) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (autoDismiss) {
            handler.postDelayed(dismissRunnable, DISMISS_DELAY);
        }
    }

    public void showWithStatus(String status) {
        show(null, status, SVProgressHUDMaskType.None, false);
    }

    public void showSuccessWithStatus(String status) {
        show("✓", status, SVProgressHUDMaskType.None, true);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show("✕", status, maskType, true);
    }

    private boolean isShowing() {
        // Showing means the mask is attached to a parent.
        return mask != null && mask.getParent() != null;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (isShowing()) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }
}

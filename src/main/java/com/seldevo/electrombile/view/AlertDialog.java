/*
 * Builds a centered alert dialog in code: a rounded white panel at 80% of screen width, with an
 * optional title and message, a hairline and a button row. builder() must run first, because every
 * setter and show use the views and Dialog it creates. Whether the negative button and the divider
 * between the buttons appear is settled in show(), so the order of setter calls does not matter
 * for them. Any button click dismisses the dialog before its listener runs.
 */
package com.seldevo.electrombile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、一个或两个按钮（按钮间有分隔线），点击按钮后执行监听并关闭
 */
public class AlertDialog {

    private static final int BLUE = 0xFF037BFF;
    private static final int LINE = 0xFFD5D5D5;

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private View img_line;
    /**
     * Set by setNegativeButton and read in show() to decide whether the left button and the
     * divider appear.
     */
    private boolean showNegBtn = false;
    /**
     * Cleared by hideLine; the divider also needs the negative button to be shown.
     */
    private boolean showLine = true;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to px with rounding: at density 1.5, dp(15) is 22.5 + 0.5, which gives 23.
     */
    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView text(float sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public AlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The rounded corners come from this drawable; the window background is made transparent
        // below so the corners show.
        bg.setCornerRadius(dp(8));
        layout.setBackgroundDrawable(bg);

        txt_title = text(18, Color.BLACK);
        txt_title.setPadding(dp(15), dp(15), dp(15), 0);
        txt_title.setVisibility(View.GONE);
        layout.addView(txt_title);

        txt_msg = text(16, Color.BLACK);
        txt_msg.setPadding(dp(15), dp(10), dp(15), dp(15));
        txt_msg.setVisibility(View.GONE);
        layout.addView(txt_msg);

        View hLine = new View(context);
        hLine.setBackgroundColor(LINE);
        // A one-pixel line, not measured in dp, that is always shown above the buttons.
        layout.addView(hLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btn_neg = text(16, BLUE);
        btn_pos = text(16, BLUE);
        img_line = new View(context);
        img_line.setBackgroundColor(LINE);
        // Width 0 with weight 1 splits the row equally; when the negative button is gone, the
        // positive button fills the row.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, dp(45), 1);
        buttons.addView(btn_neg, half);
        buttons.addView(img_line, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(45), 1));
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        layout.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The panel width is 80% of the screen width in pixels: 1080 gives 864.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        // An empty or null title falls back to the default label.
        txt_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 内容左对齐（较长的内容）
     */
    public AlertDialog setMsgGravity() {
        txt_msg.setGravity(Gravity.LEFT);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog hideLine() {
        showLine = false;
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        // Empty text falls back to the default cancel label.
        setButton(btn_neg, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    private void setButton(TextView btn, String text, final View.OnClickListener listener) {
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with it already closed; a
                // null listener only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        // Settled here rather than in the setters; the positive button appears only if
        // setPositiveButton was called.
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider needs both buttons and no call to hideLine.
        img_line.setVisibility(showNegBtn && showLine ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}

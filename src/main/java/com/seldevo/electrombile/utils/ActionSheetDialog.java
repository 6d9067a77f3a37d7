/*
 * Builds a bottom-anchored Android dialog in code: a gray vertical layout holds a content column
 * (a hidden title row plus the added items) and a separate Cancel row. builder() must run first,
 * because setTitle, setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use the
 * views and Dialog it creates. Items are numbered in the order they are added. Clicking any row
 * dismisses the dialog, and an item click then reports the item's number to its listener.
 */
package com.seldevo.electrombile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择菜单：可选标题、若干彩色选项和“取消”
 */
public class ActionSheetDialog {

    /**
     * Each constant carries an ARGB color that is used as the item's text color.
     */
    public enum SheetItemColor {
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView txt_title;
    /**
     * Next item number; the title row is not counted, so the first added item gets 0.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels, adding 0.5 so the int cast rounds: at density 1.33, dp(48) is 63.84 +
     * 0.5, which gives 64.
     */
    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Every row is full width and 48dp tall with a white background, so the gray parent shows only
     * through margins.
     */
    private TextView row(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return tv;
    }

    public ActionSheetDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This gray shows through the 1px item margins and the 8dp gap above Cancel, where it acts
        // as separator lines.
        layout.setBackgroundColor(0xFFE5E5E5);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content);

        // The title row is added first so it stays above every item; it stays GONE until setTitle
        // is called.
        txt_title = row("", Color.GRAY);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txt_title.setVisibility(View.GONE);
        content.addView(txt_title);

        TextView cancel = row("取消", Color.BLACK);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        lp.topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no listener is told.
                dialog.dismiss();
            }
        });
        layout.addView(cancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // A transparent window background, bottom gravity and full width make the sheet span the
        // bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param listener 点击时收到该项的序号（从0开始），随后菜单关闭
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Captured per item, so each click listener reports the number this item got, even after
        // more items are added.
        final int which = itemCount++;
        TextView item = row(strItem, color.color);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
        lp.topMargin = 1;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener; with a null listener the click just
                // closes the menu.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}

/*
 * Builds its whole UI in code: a dialog anchored to the bottom of the screen, with a cancel and
 * confirm bar above a row of NumberPicker wheels for year, month, day and, in ALL mode, hour and
 * minute. Changing the year or month recomputes the last day of the month, and the constructor
 * starts the wheels at the current time. Confirm closes the dialog and passes the chosen moment to
 * the listener. In YEAR_MONTH_DAY mode the hour and minute pickers are null, and the methods that
 * use them test for null first.
 */
package com.seldevo.electrombile.pickview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的时间选择器：年月日（YEAR_MONTH_DAY）或年月日时分（ALL），点“确定”回调所选时间
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Inclusive year range of the year wheel.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private final Context context;
    private final Dialog dialog;
    private final NumberPicker year, month, day, hour, minute;
    /**
     * Null until setOnTimeSelectListener is called; until then confirm only closes the dialog.
     */
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = button("确定");
        submit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先关闭再回调，回调里可再次 show()
                dismiss();
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getTime());
                }
            }
        });
        // Zero width with weight 1 splits the bar evenly between the two buttons, each 44 dp tall.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(wheels, START_YEAR, END_YEAR, "年");
        month = wheel(wheels, 1, 12, "月");
        day = wheel(wheels, 1, 31, "日");
        // These wheels are created and added to the row only in ALL mode; in YEAR_MONTH_DAY mode
        // the fields stay null.
        hour = type == Type.ALL ? wheel(wheels, 0, 23, "时") : null;
        minute = type == Type.ALL ? wheel(wheels, 0, 59, "分") : null;
        // Only year and month get this listener, because only they change the length of the month.
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The transparent window background, bottom gravity and full width make the white content
        // appear as a sheet at the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Must come after every wheel is assigned, because setTime uses all of them, including
        // hour and minute.
        setTime(new Date());
    }

    private int dp(int dp) {
        // Converts dp to pixels and rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 +
        // 0.5 = 23.0, which becomes 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView button(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFF037BFF);
        tv.setTextSize(16);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setPadding(dp(15), 0, dp(15), 0);
        return tv;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Stops the picker's inner edit field from taking focus, so values change only by
        // scrolling and no keyboard appears.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker);
        TextView label = new TextView(context);
        label.setText(unit);
        label.setPadding(dp(2), 0, dp(8), 0);
        parent.addView(label);
        return picker;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear resets every field, so only the year, month and day set next count.
        c.clear();
        // The month wheel starts at 1 and Calendar months start at 0, hence the minus one. Using
        // day 1 keeps the maximum for the chosen month. A leap-year February gives 29 and other
        // Februaries 28, and NumberPicker lowers a shown 31 to the new maximum.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds stay zero after clear, so the result falls on an exact minute,
        // or on midnight when only the date is picked.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue());
        // 只选年月日时为不带时分的日期
        return hour == null ? new java.sql.Date(c.getTimeInMillis()) : c.getTime();
    }

    public void setTime(Date date) {
        // Uses the default time zone, as getTime and updateDays also do.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        // The day maximum is set for the new month before the day is, so a 31 is not clamped to
        // the previous month's length; if February were still shown, a March 31 would become 28 or
        // 29.
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        if (hour != null) {
            hour.setValue(c.get(Calendar.HOUR_OF_DAY));
            minute.setValue(c.get(Calendar.MINUTE));
        }
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        // Applies to each wheel that exists; hour and minute exist only in ALL mode.
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        if (hour != null) {
            hour.setWrapSelectorWheel(cyclic);
            minute.setWrapSelectorWheel(cyclic);
        }
    }

    public void setCancelable(boolean cancelable) {
        // Controls whether back closes the dialog; the cancel and confirm buttons close it either
        // way.
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public void show() {
        // The wheels keep their last values between shows, so call setTime before show to start
        // from another date.
        dialog.show();
    }

    private void dismiss() {
        // Dismissing only hides the dialog, so the same instance can be shown again.
        dialog.dismiss();
    }
}

/*
 * Builds a one-month grid for picking a date: seven weekday headers, a blank cell for each weekday
 * before the 1st, then one cell per day. month stays on the 1st of the shown month. The prev and
 * next buttons move it and rebuild the grid, and a click on a day cell returns that date to the
 * caller.
 */
package com.seldevo.electrombile.PathCustomCalendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 骑行轨迹->日历: 按月显示, 点某一天返回 RESULT_OK, extra "result" 为 yyyy-MM-dd
 */
public class CalendarMainActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private TextView tv_calendar_month;
    private GridView gv_calendar;
    private Calendar month = Calendar.getInstance();
    /**
     * 月初1号之前的格子数(含星期标题)
     */
    private int offset;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_calendar_main);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("选择日期");
        tv_calendar_month = (TextView) findViewById(R.id.tv_calendar_month);
        gv_calendar = (GridView) findViewById(R.id.gv_calendar);
        findViewById(R.id.tv_calendar_prev).setOnClickListener(this);
        findViewById(R.id.tv_calendar_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Pinning day 1 makes DAY_OF_WEEK in showMonth the weekday of the month's first day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and blank cells map to no date.
                if (position < offset) {
                    return;
                }
                // The clone leaves month on day 1. A month starting on Wednesday has offset 10, so
                // position 24 gives day 24 - 10 + 1 = 15.
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, position - offset + 1);
                Intent intent = new Intent();
                intent.putExtra("result", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        showMonth();
    }

    private void showMonth() {
        tv_calendar_month.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
        List<String> cells = new ArrayList<>();
        for (String w : WEEK) {
            cells.add(w);
        }
        // SUNDAY is 1, so a 1st on Wednesday (4) adds three blanks and offset becomes 7 + 3 = 10.
        for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        offset = cells.size();
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            cells.add(String.valueOf(d));
        }
        gv_calendar.setAdapter(new ArrayAdapter<>(this, R.layout.item_calendar_day, cells));
    }

    @Override
    public void onClick(View v) {
        // Only prev and next are registered, so any view other than prev steps forward.
        month.add(Calendar.MONTH, v.getId() == R.id.tv_calendar_prev ? -1 : 1);
        showMonth();
    }
}

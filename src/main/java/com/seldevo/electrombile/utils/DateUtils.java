/*
 * Formats dates with Locale.CHINA, building a new SimpleDateFormat on each call so no formatter is
 * shared.
 */
package com.seldevo.electrombile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 选择器选出的时间: 只选年月日的日期(java.sql.Date)为 "yyyy-MM-dd" (生日, 骑行日期),
     * 带时分的为 "yyyy-MM-dd HH:mm" (约跑的出发/结束时间, 00:00 也是)
     */
    public static String getTime(Date date) {
        // java.sql.Date is a subclass of java.util.Date, so the runtime type picks the pattern.
        return new SimpleDateFormat(date instanceof java.sql.Date ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}

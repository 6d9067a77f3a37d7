package com.seldevo.electrombile.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 选择器选出的时间: 只选日期(时分为 00:00)时为 "yyyy-MM-dd" (生日, 骑行日期),
     * 带时分时为 "yyyy-MM-dd HH:mm" (约跑的出发/结束时间)
     */
    public static String getTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        boolean dayOnly = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0;
        return new SimpleDateFormat(dayOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}

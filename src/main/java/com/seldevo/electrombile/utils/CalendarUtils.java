/*
 * Reads the current month name, day of month and weekday name from a Calendar set to the GMT+8
 * time zone. Each getter first calls init, which replaces the shared static Calendar with a fresh
 * one set to the current moment, so every call reflects the time it is made.
 */
package com.seldevo.electrombile.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日历工具类
 */
public class CalendarUtils {
	/**
	 * Shared by all the getters and overwritten by init on every call; it is null until init has
	 * run once.
	 */
	private static Calendar c;

	public static void init() {
		c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	}

	public static String getMonth() {
		init();
		// Calendar.MONTH counts from 0, hence the +1: in March it yields 2, giving "3", which the
		// loop matches at index 2 to return MARCH.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		String[] strMonth = new String[] { "JANUARY", "FEBRUARY", "MARCH",
				"APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER",
				"OCTOBER", "NOVEMBER", "DECEMBER" };
		// Once replaced by a name, mMonth no longer equals any digit string, so the later
		// iterations leave it alone.
		for (int i = 0; i < strMonth.length; i++) {
			if (mMonth.equals(String.valueOf(i + 1))) {
				mMonth = strMonth[i];
			}
		}
		return mMonth;
	}

	public static String getDay() {
		init();
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前日份的日期号码
		return mDay;
	}

	public static String getWeek() {
		init();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching strWay at value minus
		// one: a Tuesday gives 3 and maps to strWay[2].
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));// 获取当前日期是一个星期的第几天
		String[] strWay = new String[] { "SUNDAY", "MONDAY", "TUESDAY",
				"WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };
		for (int i = 0; i < strWay.length; i++) {
			if (mWay.equals(String.valueOf(i + 1))) { // 当前日期是一个星期的第几天与strWay中的元素进行比较
				mWay = strWay[i];
			}
		}
		return mWay;
	}
}

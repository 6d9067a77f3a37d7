package com.seldevo.electrombile.pickview;

/**
 * 日期选择器（CreateEngagementActivity 只声明了字段，时间选择用 TimePickerView）
 */
public class CustomDatePicker {
}

package com.seldevo.electrombile.bean;

/**
 * 事件: 设备重新上线
 */
public class NoticeVo {
}

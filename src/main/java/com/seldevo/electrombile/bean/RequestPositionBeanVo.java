package com.seldevo.electrombile.bean;

/**
 * 事件: 请求设备位置
 */
public class RequestPositionBeanVo {
}

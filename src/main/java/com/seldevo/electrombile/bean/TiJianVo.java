package com.seldevo.electrombile.bean;

/**
 * 事件: 开始车辆体检
 */
public class TiJianVo {
}

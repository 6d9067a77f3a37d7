package com.seldevo.electrombile.bean;

/**
 * 事件: 手动输入绑定设备成功
 */
public class ManualBeanVo {
}

package com.seldevo.electrombile.bean;

/**
 * 骑行历史记录刷新
 */
public class RefreshVo {
}

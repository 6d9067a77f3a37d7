package com.seldevo.electrombile.bean;

/**
 * 好友列表刷新
 */
public class FriendListRefreshVo {
}

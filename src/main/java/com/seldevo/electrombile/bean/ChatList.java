package com.seldevo.electrombile.bean;

/**
 * 会话列表项
 */
public class ChatList {
}

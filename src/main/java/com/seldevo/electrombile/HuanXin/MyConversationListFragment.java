package com.seldevo.electrombile.HuanXin;

/**
 * 会话列表(ChatListActivity中显示)
 */
public class MyConversationListFragment extends EaseConversationListFragment {
}

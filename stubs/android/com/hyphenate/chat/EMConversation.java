// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): a conversation with its messages, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	/** 与 EMMessage.ChatType 同序 */
	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final String id;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<>();

	EMConversation(String id, EMConversationType type) {
		this.id = id;
		this.type = type == null ? EMConversationType.Chat : type;
	}

	synchronized void add(EMMessage message) {
		messages.add(message);
	}

	public String conversationId() {
		return id;
	}

	public EMConversationType getType() {
		return type;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}
}

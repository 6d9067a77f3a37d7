// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): every user's conversations kept in
// memory; a sent message lands in the sender's conversation and in the recipients' (group members') ones.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	/** 用户名 -> (会话 id -> 会话) */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

	EMChatManager() {
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	private synchronized EMConversation conversation(String owner, String id, EMConversation.EMConversationType type, boolean create) {
		Map<String, EMConversation> store = stores.get(owner);
		if (store == null && create) {
			store = new LinkedHashMap<>();
			stores.put(owner, store);
		}
		EMConversation conversation = store == null ? null : store.get(id);
		if (conversation == null && create) {
			conversation = new EMConversation(id, type);
			store.put(id, conversation);
		}
		return conversation;
	}

	public EMConversation getConversation(String id) {
		return conversation(EMClient.getInstance().getCurrentUser(), id, null, false);
	}

	public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		return conversation(EMClient.getInstance().getCurrentUser(), id, type, createIfNotExists);
	}

	/** 当前用户的全部会话 */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> store = stores.get(EMClient.getInstance().getCurrentUser());
		return store == null ? new HashMap<String, EMConversation>() : new LinkedHashMap<>(store);
	}

	/**
	 * deleteMessages is ignored here, unlike the Hyphenate SDK, which uses it to decide whether
	 * stored messages are deleted too.
	 */
	public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
		Map<String, EMConversation> store = stores.get(EMClient.getInstance().getCurrentUser());
		return store != null && store.remove(id) != null;
	}

	/**
	 * Unlike the Hyphenate SDK, which sends through its server and reports the status later, this
	 * stub delivers in memory and sets the final status before returning.
	 */
	public void sendMessage(EMMessage message) {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null || message.getTo() == null) {
			message.status = EMMessage.Status.FAIL;
			return;
		}
		String to = message.getTo();
		EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.getChatType().ordinal()];
		conversation(me, to, type, true).add(message);
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			if (!to.equals(me)) {
				conversation(to, me, type, true).add(message.received());
			}
		} else {
			EMGroup group = EMClient.getInstance().groupManager().group(to);
			for (String member : group.getMembers()) {
				if (!member.equals(me) && !group.blockedBy(member)) {
					conversation(member, to, type, true).add(message.received());
				}
			}
		}
		message.status = EMMessage.Status.SUCCESS;
		for (EMMessageListener listener : listeners) {
			listener.onMessageChanged(message, message.status);
			// 发给自己的消息也是收到的消息
			if (to.equals(me)) {
				listener.onMessageReceived(Collections.singletonList(message));
			}
		}
	}
}

// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): a chat message kept in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

	public enum ChatType { Chat, GroupChat, ChatRoom }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	private String from;
	private String to;
	private long msgTime;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private Direct direct;
	Status status = Status.CREATE;
	private EMMessageBody body;
	private Map<String, Object> attributes = new HashMap<>();
	boolean unread;

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage();
		message.type = Type.TXT;
		message.direct = Direct.SEND;
		message.body = new EMTextMessageBody(content);
		message.from = EMClient.getInstance().getCurrentUser();
		message.to = username;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** 收件人那一份：同一条消息，方向为接收、未读 */
	EMMessage received() {
		EMMessage copy = new EMMessage();
		copy.type = type;
		copy.direct = Direct.RECEIVE;
		copy.body = body;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.chatType = chatType;
		copy.status = Status.SUCCESS;
		copy.attributes = new HashMap<>(attributes);
		copy.unread = true;
		return copy;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** 对方的用户名 */
	public String getUserName() {
		return direct == Direct.SEND ? to : from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public Direct direct() {
		return direct;
	}

	public Status status() {
		return status;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}

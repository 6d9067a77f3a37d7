// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): the client. Accounts are kept in
// memory; as they are opened on the app's own server, a user's first login records the password that later logins must match.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
	private static final EMClient instance = new EMClient();

	/** 用户名 -> 密码 */
	private final Map<String, String> accounts = new HashMap<>();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	/** 没有服务器可连，无需初始化 */
	public void init(Context context, EMOptions options) {
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public void login(String username, String password, EMCallBack callback) {
		if (blank(username)) {
			callback.onError(EMError.INVALID_USER_NAME, "用户名为空");
			return;
		}
		if (blank(password)) {
			callback.onError(EMError.INVALID_PASSWORD, "密码为空");
			return;
		}
		synchronized (accounts) {
			String known = accounts.get(username);
			if (known != null && !known.equals(password)) {
				callback.onError(EMError.USER_AUTHENTICATION_FAILED, "用户名或密码错误");
				return;
			}
			accounts.put(username, password);
		}
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}

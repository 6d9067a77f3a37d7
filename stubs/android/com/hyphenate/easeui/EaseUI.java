// Stand-in for the EaseUI kit of the Hyphenate chat SDK (needs its server and sign-in; not served here): set-up and the
// provider of users' nicknames and avatars.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();
	private EaseUserProfileProvider userProvider;

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	public static EaseUI getInstance() {
		return instance;
	}

	public synchronized boolean init(Context context, EMOptions options) {
		EMClient.getInstance().init(context, options);
		return true;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}
}

// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): told of messages to the current user
// and of changes (the status) of sent ones.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	default void onMessageChanged(EMMessage message, Object change) {
	}
}

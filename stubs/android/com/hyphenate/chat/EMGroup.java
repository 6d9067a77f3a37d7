// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): a chat group with its members, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
	final Set<String> members = new LinkedHashSet<>();
	final Set<String> blocked = new HashSet<>();

	public synchronized List<String> getMembers() {
		return new ArrayList<>(members);
	}

	synchronized boolean blockedBy(String user) {
		return blocked.contains(user);
	}
}

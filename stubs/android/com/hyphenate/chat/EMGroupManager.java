// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): chat groups kept in memory. The groups
// are made on the app's own server (the meetups), so a group is recorded here when the app first names it, with the current
// user as a member.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private final Map<String, EMGroup> groups = new LinkedHashMap<>();

	EMGroupManager() {
	}

	synchronized EMGroup group(String groupId) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup();
			groups.put(groupId, group);
		}
		String me = EMClient.getInstance().getCurrentUser();
		if (me != null) {
			synchronized (group) {
				group.members.add(me);
			}
		}
		return group;
	}

	private static String currentUser() throws HyphenateException {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "未登录");
		}
		return me;
	}

	public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
		String me = currentUser();
		List<EMGroup> joined = new ArrayList<>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(me)) {
				joined.add(group);
			}
		}
		return joined;
	}

	public void blockGroupMessage(String groupId) throws HyphenateException {
		String me = currentUser();
		EMGroup group = group(groupId);
		synchronized (group) {
			group.blocked.add(me);
		}
	}

	public void unblockGroupMessage(String groupId) throws HyphenateException {
		String me = currentUser();
		EMGroup group = group(groupId);
		synchronized (group) {
			group.blocked.remove(me);
		}
	}
}

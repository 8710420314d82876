// Stand-in for the Easemob chat SDK's group manager: a group's members are this device's user and everyone who wrote in it.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null || groupId == null)
			throw new EaseMobException("未登录或群组不存在");
		Set<String> members = new LinkedHashSet<String>();
		members.add(me);
		EMConversation c = EMChatManager.getInstance().getConversation(groupId);
		synchronized (c) {
			for (EMMessage m : c.getAllMessages())
				if (m.getFrom() != null)
					members.add(m.getFrom());
		}
		return new EMGroup(new ArrayList<String>(members));
	}
}

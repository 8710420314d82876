// Stand-in for the Easemob chat SDK's manager: the logged-in user and the conversations, in memory on this device.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String user) {
		currentUser = user;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String id) {
		EMConversation c = conversations.get(id);
		if (c == null) {
			c = new EMConversation();
			conversations.put(id, c);
		}
		return c;
	}
}

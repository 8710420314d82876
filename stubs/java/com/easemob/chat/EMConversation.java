// Stand-in for the Easemob chat SDK's conversation: its messages, kept in memory on this device.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	public synchronized void addMessage(EMMessage msg) {
		messages.add(msg);
		if (msg.getFrom() == null || !msg.getFrom().equals(EMChatManager.getInstance().getCurrentUser()))
			unread++;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}
}

package com.easemob.easeui.widget.chatrow;

// Stand-in for EaseUI's custom chat row provider (the stand-in chat shows plain text rows only).
public interface EaseCustomChatRowProvider {
}

// Stand-in for EaseUI's custom chat row provider (the stand-in chat shows plain text rows only).
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}

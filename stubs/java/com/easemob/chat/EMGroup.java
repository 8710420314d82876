// Stand-in for the Easemob chat SDK's group.
package com.easemob.chat;

import java.util.List;

public class EMGroup {
	private final List<String> members;

	EMGroup(List<String> members) {
		this.members = members;
	}

	public List<String> getMembers() {
		return members;
	}
}

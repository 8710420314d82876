// Stand-in for Umeng push's PushAgent: there is no push service here; enable() registers this install.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		// launch statistics went to the push server; there is none to tell
	}

	public void enable() {
		UmengRegistrar.prefs(context).edit().putBoolean("enabled", true).apply();
		UmengRegistrar.getRegistrationId(context);
	}
}

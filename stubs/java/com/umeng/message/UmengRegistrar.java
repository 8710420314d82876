// Stand-in for Umeng push's UmengRegistrar: once PushAgent.enable() ran, a device token made once per install
// and kept in SharedPreferences; before that, "" as the SDK gives while unregistered.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.getBoolean("enabled", false)) return "";
		String token = sp.getString("device_token", null);
		if (token == null) {
			token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
			sp.edit().putString("device_token", token).apply();
		}
		return token;
	}
}

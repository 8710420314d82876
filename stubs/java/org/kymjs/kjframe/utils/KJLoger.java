// Stand-in for KJFrame's KJLoger: debug messages to logcat.
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {
	public static void debug(String msg) {
		Log.d("kjframe", String.valueOf(msg));
	}
}

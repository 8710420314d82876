// Stand-in for KJFrame's StringUtils: emptiness checks.
package org.kymjs.kjframe.utils;

public class StringUtils {
	/** null、空串或只有空白 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	/** 任一为空即为 true */
	public static boolean isEmpty(CharSequence... strs) {
		for (CharSequence s : strs) if (isEmpty(s)) return true;
		return false;
	}
}

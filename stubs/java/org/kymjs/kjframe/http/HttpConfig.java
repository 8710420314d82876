// Stand-in for KJFrame's HttpConfig: cookie, timeout and response-cache lifetime for KJHttp.
package org.kymjs.kjframe.http;

public class HttpConfig {
	public static String sCookie;
	public static int TIMEOUT = 5000;
	/** 缓存有效期（分钟），<=0 不缓存 */
	public int cacheTime = 5;
}

// Stand-in for KJFrame's HttpCallBack: the stages of one KJHttp request (onPreStart on the caller's thread, the rest on the main thread).
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
	public void onPreStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}

	public void onFinish() {
	}
}

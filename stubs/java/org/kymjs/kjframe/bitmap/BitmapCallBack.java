// Stand-in for KJFrame's BitmapCallBack: stages of one KJBitmap display, all on the main thread.
package org.kymjs.kjframe.bitmap;

public abstract class BitmapCallBack {
	public void onPreLoad() {
	}

	/** 内存中没有，开始从网络或文件加载 */
	public void onDoHttp() {
	}

	public void onFailure(Exception e) {
	}

	public void onFinish() {
	}
}

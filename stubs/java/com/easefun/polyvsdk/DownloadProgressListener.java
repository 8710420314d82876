// Stand-in for the Polyv video cloud SDK's download listener.
package com.easefun.polyvsdk;

public interface DownloadProgressListener {
	void onDownloadSize(long current, long total);

	void onDownloadSuccess();
}

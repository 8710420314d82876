package com.easefun.polyvsdk;

// Stand-in for the Polyv video cloud SDK's download listener.
public interface DownloadProgressListener {
	void onDownloadSize(long current, long total);

	void onDownloadSuccess();
}

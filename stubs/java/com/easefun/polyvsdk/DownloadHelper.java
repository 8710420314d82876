// Stand-in for the Polyv video cloud SDK's download helper (one rate only).
package com.easefun.polyvsdk;

import android.content.Context;

public class DownloadHelper {
	private final String vid;

	public DownloadHelper(Context context, String vid, int rate) {
		this.vid = vid;
	}

	public Downloader initDownloader(String type) {
		return new Downloader(vid, type);
	}
}

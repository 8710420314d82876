/*
 * Holds one database row per video, keyed by vid, with an isDownloading flag that has a getter and
 * a setter; vid can be set but has no getter.
 */
package cn.GalviRia.ART.entity;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 视频下载状态（KJDB，主键vid）
 */
public class DownloadStatus {
	@Id
	private String vid;
	private boolean isDownloading;

	public void setVid(String vid) {
		this.vid = vid;
	}

	public boolean getIsDownloading() {
		return isDownloading;
	}

	public void setIsDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}
}

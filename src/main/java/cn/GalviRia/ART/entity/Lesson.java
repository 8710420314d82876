/*
 * Lesson entry whose vid, title and duration have getters only. isDownload alone has a setter, so
 * a lesson's download state can change in place after it is filled.
 */
package cn.GalviRia.ART.entity;

/**
 * 视频课时，来自 video/courselist.php 的 arr；isDownload 0未下载 1已下载 2下载中
 */
public class Lesson {
	private String vid;
	private String title;
	private String duration;
	private int isDownload;

	public String getVid() {
		return vid;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}
}

/*
 * Carries a single vid for the download table helper.
 */
package cn.GalviRia.ART.lib.polyv;

public class DownloadInfo {
	private String vid;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}

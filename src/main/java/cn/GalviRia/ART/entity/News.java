/*
 * Read-only news item: an int newsid plus title, summary and picture strings, each with a getter
 * only.
 */
package cn.GalviRia.ART.entity;

/**
 * 新闻，来自 news/newslist1004.php
 */
public class News {
	private int newsid;
	private String title;
	private String summary;
	private String picture;

	public int getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPicture() {
		return picture;
	}
}

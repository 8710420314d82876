/*
 * Read-only comment record: cmid, musername, tusername and content, all strings with getters only.
 */
package cn.GalviRia.ART.entity;

/**
 * 广场评论，来自 square/sq-cmlist.php
 */
public class Reply {
	private String cmid;
	private String musername;
	private String tusername;
	private String content;

	public String getCmid() {
		return cmid;
	}

	public String getMusername() {
		return musername;
	}

	public String getTusername() {
		return tusername;
	}

	public String getContent() {
		return content;
	}
}

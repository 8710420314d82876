/*
 * Serializable record of page or share details: id, type and four strings, with getters and
 * setters. The four-argument constructor fills the strings but leaves id and type at 0, which the
 * type codes read as news.
 */
package cn.GalviRia.ART.entity;

import java.io.Serializable;

/**
 * 分享/网页信息；type -1高校 0新闻 1pmd 2无菜单
 */
public class Share implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies readable as long as later changes to the
	 * class stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String title;
	private String content;
	private String targetURL;
	private String image;

	public Share() {
	}

	/**
	 * The arguments come in the order content then title, unlike the field order; swapping them
	 * mixes up the two strings with no error.
	 */
	public Share(String content, String title, String targetURL, String image) {
		this.content = content;
		this.title = title;
		this.targetURL = targetURL;
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

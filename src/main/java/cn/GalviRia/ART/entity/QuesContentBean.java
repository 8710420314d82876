/*
 * Holds a question's title, body text, a list of image references and countDown, each with a
 * getter and setter.
 */
package cn.GalviRia.ART.entity;

import java.util.List;

/**
 * 解惑问题内容；countDown为开始时间（秒）
 */
public class QuesContentBean {
	private String title;
	private String body;
	private List<String> images;
	/**
	 * Stored as a string, so callers must parse it before using it as a number of seconds; null or
	 * non-numeric text is not checked here.
	 */
	private String countDown;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}
}

/*
 * Holds one question-and-answer entry with a getter and setter per field. Every value is a string
 * except pics, which is a list.
 */
package cn.GalviRia.ART.entity;

import java.util.List;

/**
 * 问答
 */
public class FaqBean {
	private String name;
	private String time;
	private String question;
	private String text;
	private String voice_url;
	/**
	 * Kept as a string, so a caller that counts or compares it has to parse it, and nothing here
	 * checks for null or non-numeric text.
	 */
	private String count;
	private String picture;
	private String voice_length;
	/**
	 * setPics stores the caller's list reference as is and getPics returns that same reference,
	 * with no copy and no null check.
	 */
	private List<String> pics;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getVoice_length() {
		return voice_length;
	}

	public void setVoice_length(String voice_length) {
		this.voice_length = voice_length;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}
}

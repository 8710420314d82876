/*
 * Holds one student's review of a tutor: content, the reviewer's name, one main label and a list
 * of secondary labels, each with a getter and setter.
 */
package cn.GalviRia.ART.entity;

import java.util.List;

/**
 * 学生对导师的评价
 */
public class JHStudentReplyBean {
	private String content;
	private String user_name;
	private String main_label;
	/**
	 * Stored by reference and null until setVice_label runs.
	 */
	private List<String> vice_label;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMain_label() {
		return main_label;
	}

	public void setMain_label(String main_label) {
		this.main_label = main_label;
	}

	public List<String> getVice_label() {
		return vice_label;
	}

	public void setVice_label(List<String> vice_label) {
		this.vice_label = vice_label;
	}
}

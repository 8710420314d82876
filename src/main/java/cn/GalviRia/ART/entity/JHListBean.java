/*
 * Read-only record for one entry in a list of ongoing or past questions: thirteen private string
 * fields, each with only a getter. With no constructor or setters, values can reach the fields
 * only by reflection, so the field names must stay as they are.
 */
package cn.GalviRia.ART.entity;

/**
 * 我的解惑列表项，来自 disabuse/ongoing_problem_list.php 与 history_problem_list.php
 */
public class JHListBean {
	private String type;
	private String title;
	private String status;
	private String groupid;
	private String teacher_name;
	private String call_time;
	private String phone;
	/**
	 * Expenses stays text; code that compares or adds it has to parse it first.
	 */
	private String expenses;
	private String time;
	private String textType;
	private String tid;
	private String pid;
	private String id;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getCall_time() {
		return call_time;
	}

	public String getPhone() {
		return phone;
	}

	public String getExpenses() {
		return expenses;
	}

	public String getTime() {
		return time;
	}

	public String getTextType() {
		return textType;
	}

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
	}

	public String getId() {
		return id;
	}
}

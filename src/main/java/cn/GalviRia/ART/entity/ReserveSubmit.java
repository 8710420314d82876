/*
 * Holds the booking form: eight strings plus an int id. id and note have setters only, and every
 * other field has both a getter and a setter.
 */
package cn.GalviRia.ART.entity;

/**
 * 预约表单（KJDB，主键id恒为1）；gender "1"男 "0"女
 */
public class ReserveSubmit {
	private int id;
	private String name;
	private String school;
	private String email;
	/**
	 * gender is a string code, so it must be compared with equals; the default is null until it is
	 * set.
	 */
	private String gender;
	private String grade;
	/**
	 * phone and qq are kept as text, so leading zeros survive; nothing here checks their format or
	 * length.
	 */
	private String phone;
	private String qq;
	private String note;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setNote(String note) {
		this.note = note;
	}
}

/*
 * Immutable profile snapshot filled by one constructor. sex, province and uclass are int codes,
 * not names.
 */
package cn.GalviRia.ART.entity;

/**
 * 用户信息，来自 user/getinfo.php
 */
public class User {
	private String nickname;
	private int sex;
	/**
	 * An index into ModelList's province array: for example, 2 shows as 上海, and a value outside 0
	 * to 33 has no name.
	 */
	private int province;
	private String picture;
	private int uclass;

	public User(String nickname, int sex, int province, String picture, int uclass) {
		this.nickname = nickname;
		this.sex = sex;
		this.province = province;
		this.picture = picture;
		this.uclass = uclass;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public int getProvince() {
		return province;
	}

	public String getPicture() {
		return picture;
	}

	public int getUclass() {
		return uclass;
	}
}

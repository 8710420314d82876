/*
 * Holds the details of one ride as parsed from JSON, with a no-argument constructor, a full
 * constructor and a getter/setter pair for each of its eleven fields. Numeric fields start at
 * zero, so a record built empty and never filled reports zero riders, zero grade and zero raters
 * instead of failing.
 */
package cn.GalviRia.ART.entity;

/**
 * 文件名：TrainDetailJson.java
 * 功能：Json解析出的乘车详情对象
 */
public class TrainDetailJson {
	/**
	 * Leaves every String field null and every number at zero, so the setters must fill the record
	 * before it is used.
	 */
	public TrainDetailJson(){
		
	}
	/**车次名称*/
	private String name;
	/**乘坐人数*/
	private int booktot=0;
	/**图片链接*/
	private String picture;
	/**概括*/
	private String summary;
	/**组织ID*/
	private String ogid;
	/**组织名称*/
	private String ogname;
	/**组织地址*/
	private String ogadd;
	/**组织电话*/
	private String ogphone;
	/**注意事项*/
	private String notice;
	/**评分*/
	private float grade=0;
	/**车次评分人数*/
	private int count=0;
	/**
	 * Takes all eleven values by position in field-declaration order; several neighbouring
	 * parameters are Strings, so swapping two of them still compiles and silently stores the wrong
	 * values.
	 */
	public TrainDetailJson(String name, int booktot, String picture,
			String summary, String ogid, String ogname, String ogadd,
			String ogphone, String notice, float grade, int count) {
		super();
		this.name = name;
		this.booktot = booktot;
		this.picture = picture;
		this.summary = summary;
		this.ogid = ogid;
		this.ogname = ogname;
		this.ogadd = ogadd;
		this.ogphone = ogphone;
		this.notice = notice;
		this.grade = grade;
		this.count = count;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getBooktot() {
		return booktot;
	}
	public void setBooktot(int booktot) {
		this.booktot = booktot;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getOgid() {
		return ogid;
	}
	public void setOgid(String ogid) {
		this.ogid = ogid;
	}
	public String getOgname() {
		return ogname;
	}
	public void setOgname(String ogname) {
		this.ogname = ogname;
	}
	public String getOgadd() {
		return ogadd;
	}
	public void setOgadd(String ogadd) {
		this.ogadd = ogadd;
	}
	public String getOgphone() {
		return ogphone;
	}
	public void setOgphone(String ogphone) {
		this.ogphone = ogphone;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public float getGrade() {
		return grade;
	}
	public void setGrade(float grade) {
		this.grade = grade;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	@Override
	public String toString() {
		// Joins the fields with "--" in declaration order, for example "X--3--...--4.5--2" for
		// grade 4.5 from 2 raters. Name must be set because it calls name.toString(); the other
		// null fields print as "null".
		return name.toString()+"--"+booktot+"--"+picture+"--"+summary+"--"+ogid+"--"+ogname+"--"+ogadd+"--"+ogphone+"--"+notice+"--"+grade+"--"+count;
	}
}

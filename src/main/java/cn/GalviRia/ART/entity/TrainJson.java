/*
 * Carries one ticket listing: its identity, the issuing organisation, rating, position, distance,
 * booking count and price, each reached through a plain getter and setter. Numbers default to zero
 * and Strings to null, so a listing built with the empty constructor and filled field by field
 * keeps zero for any value never set. Price is held as a String, so any arithmetic on it needs
 * parsing by the caller.
 */
package cn.GalviRia.ART.entity;

/**
 * 文件名：TrainJson.java
 * 功能：车票的组建模型，用于从后台的字符串JSON对象进行分解，组建出车票对象，其属性与JSON对象对应。
 */
public class TrainJson {
	/**
	 * Leaves all fields at their defaults so the listing can be filled step by step through the
	 * setters.
	 */
	public TrainJson(){
		
	}
	/** 车票的唯一识别 */
	private String ogcid;
	/** 车票的名称 */
	private String name;
	/** 拼车人数 */
	private int booktot=0;
	/** 专属图片 */
	private String picture;
	/** 发布的组织的ID*/
	private String ogid;
	/** 发布的组织的名称*/
	private String ogname;
	/** 车票评分 */
	private float grade=0;
	/** 发布车票的经度 */
	private double longitude=0;
	/** 发布车票的纬度 */
	private double latitude=0;
	/** 车票到显示点距离 */
	private double distance=0;
	/** 已预定数量 */
	private int trading_success_count=0;
	/** 预定价格 */
	private String price;
	/**
	 * Takes all twelve values by position; longitude comes before latitude, and distance is stored
	 * as given rather than computed from the coordinates here.
	 */
	public TrainJson(String ogcid, String name, int booktot, String picture,
			String ogid, String ogname, float grade, double longitude,
			double latitude, double distance, int trading_success_count,
			String price) {
		super();
		this.ogcid = ogcid;
		this.name = name;
		this.booktot = booktot;
		this.picture = picture;
		this.ogid = ogid;
		this.ogname = ogname;
		this.grade = grade;
		this.longitude = longitude;
		this.latitude = latitude;
		this.distance = distance;
		this.trading_success_count = trading_success_count;
		this.price = price;
	}
	public String getOgcid() {
		return ogcid;
	}
	public void setOgcid(String ogcid) {
		this.ogcid = ogcid;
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
	public float getGrade() {
		return grade;
	}
	public void setGrade(float grade) {
		this.grade = grade;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getTrading_success_count() {
		return trading_success_count;
	}
	public void setTrading_success_count(int trading_success_count) {
		this.trading_success_count = trading_success_count;
	}
	/**
	 * Returns the price text exactly as supplied; nothing in this class validates or converts it.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}	
}

/*
 * Training institution with a nested course list and an expand flag for list display. distance,
 * sumBooked and sumGrade are set after construction and stay 0 until then.
 */
package cn.GalviRia.ART.entity;

import java.util.LinkedList;

/**
 * 培训机构，含其课程列表
 */
public class Train {
	private String id;
	private String title;
	/**
	 * The constructor keeps the caller's LinkedList itself, so changes made through either
	 * reference show in both.
	 */
	private LinkedList<TrainSub> list;
	/**
	 * The only field of the constructor's four that can change afterwards; id, title and list have
	 * no setters.
	 */
	private boolean isExpand;
	private double distance;
	private int sumBooked;
	private float sumGrade;

	public Train(String id, String title, LinkedList<TrainSub> list, boolean isExpand) {
		this.id = id;
		this.title = title;
		this.list = list;
		this.isExpand = isExpand;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public LinkedList<TrainSub> getList() {
		return list;
	}

	public boolean getIsExpand() {
		return isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getSumBooked() {
		return sumBooked;
	}

	public void setSumBooked(int sumBooked) {
		this.sumBooked = sumBooked;
	}

	public float getSumGrade() {
		return sumGrade;
	}

	public void setSumGrade(float sumGrade) {
		this.sumGrade = sumGrade;
	}
}

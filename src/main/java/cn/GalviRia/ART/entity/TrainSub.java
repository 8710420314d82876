/*
 * One course: id, name, price, sold count and image url are set once in the constructor. booked,
 * book_success and grade can be changed later through setters.
 */
package cn.GalviRia.ART.entity;

/**
 * 培训课程
 */
public class TrainSub {
	private String id;
	private String name;
	/**
	 * price is text, so sorting or summing by price needs parsing first.
	 */
	private String price;
	private int countSold;
	private String imageUrl;
	/**
	 * booked, book_success and grade start at 0 until their setters run.
	 */
	private int booked;
	private int book_success;
	private float grade;

	public TrainSub(String id, String name, String price, int countSold, String imageUrl) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.countSold = countSold;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getCountSold() {
		return countSold;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getBooked() {
		return booked;
	}

	public void setBooked(int booked) {
		this.booked = booked;
	}

	public int getBook_success() {
		return book_success;
	}

	public void setBook_success(int book_success) {
		this.book_success = book_success;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}
}

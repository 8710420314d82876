/*
 * Booking record that is read mostly through getters. grade, grade_state and canceled have setters
 * so they can change after loading, and identity rests on bookid alone.
 */
package cn.GalviRia.ART.entity;

/**
 * 预约记录，来自 og/search_user_book_list.php；state "0"待审核 "1"通过 "2"未通过
 */
public class Reserve {
	private String bookid;
	private String ogcid;
	private String ogname;
	private String name;
	private String picture;
	private String time;
	private String state;
	private String checkinfo;
	private String grade;
	private int grade_state;
	private int trading_state;
	private String trading_checkinfo;
	/**
	 * canceled has a setter only; the int defaults to 0 until it is set.
	 */
	private int canceled;

	public String getBookid() {
		return bookid;
	}

	public String getOgcid() {
		return ogcid;
	}

	public String getOgname() {
		return ogname;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getTime() {
		return time;
	}

	public String getState() {
		return state;
	}

	public String getCheckinfo() {
		return checkinfo;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getGrade_state() {
		return grade_state;
	}

	public void setGrade_state(int grade_state) {
		this.grade_state = grade_state;
	}

	public int getTrading_state() {
		return trading_state;
	}

	public String getTrading_checkinfo() {
		return trading_checkinfo;
	}

	public void setCanceled(int canceled) {
		this.canceled = canceled;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Two reserves are equal only when their bookids match. A reserve with a null bookid
		// equals nothing but itself, so records without a bookid never merge in sets or lookups.
		if (!(o instanceof Reserve) || bookid == null) {
			return false;
		}
		return bookid.equals(((Reserve) o).bookid);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same bookid gives the same hash, and a null bookid gives 0.
		return bookid == null ? 0 : bookid.hashCode();
	}

}

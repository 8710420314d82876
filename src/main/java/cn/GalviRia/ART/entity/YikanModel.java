/*
 * Immutable news category entry. Equality uses only res and classid, so two entries with different
 * titles or pictures still count as the same.
 */
package cn.GalviRia.ART.entity;

/**
 * 一看页的新闻分类；res为本地背景图，picture为 /static/news-pic/ 下的图片
 */
public class YikanModel {
	private int res;
	private String classid;
	private String title;
	private String picture;

	public YikanModel(int res, String classid, String title, String picture) {
		this.res = res;
		this.classid = classid;
		this.title = title;
		this.picture = picture;
	}

	public int getRes() {
		return res;
	}

	public String getClassid() {
		return classid;
	}

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof YikanModel)) {
			return false;
		}
		YikanModel m = (YikanModel) o;
		return res == m.res && (classid == null ? m.classid == null : classid.equals(m.classid));
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal models give equal hashes; a null
		// classid adds 0, e.g. res 5 with null classid gives 155.
		return 31 * res + (classid == null ? 0 : classid.hashCode());
	}

}

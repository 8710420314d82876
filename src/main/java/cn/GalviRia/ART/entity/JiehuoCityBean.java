/*
 * Pairs a city name with an int checked value. toString returns only the city, so adapters that
 * render items by toString show just the name.
 */
package cn.GalviRia.ART.entity;

/**
 * 指定导师页的城市项
 */
public class JiehuoCityBean {
	private String city;
	private int checked;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return city;
	}

}

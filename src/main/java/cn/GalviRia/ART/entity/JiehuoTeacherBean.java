/*
 * Describes one tutor: tid, name, picture, signature and sog, plus three kt_type_* strings for the
 * kinds of service. Every field has a getter and setter.
 */
package cn.GalviRia.ART.entity;

/**
 * 解惑导师；kt_type_*："0"未开通，"-1"免费，其它为价格
 */
public class JiehuoTeacherBean {
	private String tid;
	private String name;
	private String picture;
	private String signature;
	private String sog;
	/**
	 * The kt_type_* values are string codes, so tests for "0" or "-1" must use equals, not ==. Any
	 * other value is a price that is still text and must be parsed before arithmetic.
	 */
	private String kt_type_text;
	private String kt_type_phone;
	private String kt_type_pt;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSog() {
		return sog;
	}

	public void setSog(String sog) {
		this.sog = sog;
	}

	public String getKt_type_text() {
		return kt_type_text;
	}

	public void setKt_type_text(String kt_type_text) {
		this.kt_type_text = kt_type_text;
	}

	public String getKt_type_phone() {
		return kt_type_phone;
	}

	public void setKt_type_phone(String kt_type_phone) {
		this.kt_type_phone = kt_type_phone;
	}

	public String getKt_type_pt() {
		return kt_type_pt;
	}

	public void setKt_type_pt(String kt_type_pt) {
		this.kt_type_pt = kt_type_pt;
	}
}

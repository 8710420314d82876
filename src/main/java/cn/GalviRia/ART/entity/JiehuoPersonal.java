/*
 * Read-only record of eight string fields with getters only, filled by reflection. status is text,
 * so checks against it need equals rather than numeric comparison.
 */
package cn.GalviRia.ART.entity;

/**
 * 私人教师，来自 disabuse/pt_list.php；status "3"为服务中
 */
public class JiehuoPersonal {
	private String picture;
	private String name;
	private String sog;
	private String status;
	private String end_time;
	private String tid;
	private String groupid;
	private String id;

	public String getPicture() {
		return picture;
	}

	public String getName() {
		return name;
	}

	public String getSog() {
		return sog;
	}

	public String getStatus() {
		return status;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getTid() {
		return tid;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getId() {
		return id;
	}
}

/*
 * Read-only message record: an int id plus nine string fields, with getters only. Values reach the
 * fields only by reflection, and id stays 0 until something assigns it.
 */
package cn.GalviRia.ART.entity;

/**
 * 消息中心的消息，来自 disabuse/info_list.php（KJDB，主键id自增）
 */
public class MsgBean {
	private int id;
	private String type;
	private String url;
	private String tid;
	private String pid;
	private String problem_type;
	private String groupid;
	private String title;
	private String content;
	private String time;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
	}

	public String getProblem_type() {
		return problem_type;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}

/*
 * Read-only record of id, prize and state, all strings with getters only.
 */
package cn.GalviRia.ART.entity;

/**
 * 中奖记录，来自 prize/userprize.php；state "0"未发放
 */
public class Lott {
	private String id;
	private String prize;
	private String state;

	public String getId() {
		return id;
	}

	public String getPrize() {
		return prize;
	}

	public String getState() {
		return state;
	}
}

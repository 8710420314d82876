/*
 * Read-only prize entry: score is an int, while prizeid, name and context are strings. None of the
 * fields has a setter.
 */
package cn.GalviRia.ART.entity;

/**
 * 奖品，来自 prize/prizelist.php
 */
public class Lottery {
	private String prizeid;
	private String name;
	private String context;
	private int score;

	public String getPrizeid() {
		return prizeid;
	}

	public String getName() {
		return name;
	}

	public String getContext() {
		return context;
	}

	public int getScore() {
		return score;
	}
}

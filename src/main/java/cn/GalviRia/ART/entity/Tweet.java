/*
 * Represents one posted entry: its author, avatar, attached picture list, time, text, reply and
 * vote counts, two int flags and a share ID. It implements Serializable with a fixed
 * serialVersionUID, so it can be passed or stored in serialized form, which also needs the pic
 * list implementation to be serializable. The accessors are plain, and toString prints most fields
 * with short labels for logging.
 */
package cn.GalviRia.ART.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @文件名：Tweet.java
 * 功能：发布模型
 */

public class Tweet implements Serializable {

	/**
	 * Fixed version ID keeps earlier serialized instances readable while the fields stay
	 * compatible; changing it makes those stored forms fail to load.
	 */
	private static final long serialVersionUID = -4527815535518545563L;

	/**
	 * Leaves pic null, and toString needs pic to be set before it is called.
	 */
	public Tweet(){
		
	}
	/** 发布的ID */
	private String dyid;
	/** 拼车人昵称 */
	private String username;
	/** 头像 */
	private String picture;
	/** 配图 */
	private List<String> pic;
	/** 时间 */
	private String dytime;
	/** 内容 */
	private String content;
	/** 回复数 */
	private int reply_count=0;
	/** 点赞数 */
	private int vote_count=0;
	/** 点赞 */
	private int isVote=0;
	/** 收藏*/
	private int isReply=0;
	/** 分享ID*/
	private String shareid;
	
	/**
	 * Stores the caller's pic list reference directly, so later changes the caller makes to that
	 * list also show up in this entry.
	 */
	public Tweet(String dyid, String username, String picture,List<String> pic,
			String dytime, String content, int reply_count, int vote_count,
			int isVote, int isReply, String shareid) {
		super();
		this.dyid = dyid;
		this.username = username;
		this.picture = picture;
		this.pic = pic;
		this.dytime = dytime;
		this.content = content;
		this.reply_count = reply_count;
		this.vote_count = vote_count;
		this.isVote = isVote;
		this.isReply = isReply;
		this.shareid = shareid;
	}
	
	public String getDytime() {
		return dytime;
	}
	public void setDytime(String dytime) {
		this.dytime = dytime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getReply_count() {
		return reply_count;
	}
	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}
	public int getVote_count() {
		return vote_count;
	}
	public void setVote_count(int vote_count) {
		this.vote_count = vote_count;
	}
	public int getIsVote() {
		return isVote;
	}
	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}
	public int getIsReply() {
		return isReply;
	}
	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}
	public String getShareid() {
		return shareid;
	}
	public void setShareid(String shareid) {
		this.shareid = shareid;
	}
	public String getDyid() {
		return dyid;
	}
	public void setDyid(String dyid) {
		this.dyid = dyid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	/**
	 * Override: toString
	 */
	@Override
	public String toString() {
		// Builds a labelled string of every field except shareid; isVote and isReply are printed
		// without labels. It calls getPic().toString(), so pic must be non-null.
		String st="";
		st+=this.getDyid()+" -id ";
		st+=this.getDytime()+" -time ";
		st+=this.getUsername()+" -username ";
		st+=this.getPicture()+" -head ";
		st+=this.getPic().toString()+" -pic ";
		st+=this.getContent()+" -content ";
		st+=this.getReply_count()+" -rcount ";
		st+=this.getVote_count()+" -vcount ";
		st+=this.getIsVote()+"  ";
		st+=this.getIsReply()+"  ";
		return st;
	}
	/**
	 * @return the pic
	 */
	public List<String> getPic() {
		// Returns the stored list itself, so callers can change this entry's pictures through it.
		return pic;
	}

	/**
	 * @param pic the pic to set
	 */
	public void setPic(List<String> pic) {
		this.pic = pic;
	}

}

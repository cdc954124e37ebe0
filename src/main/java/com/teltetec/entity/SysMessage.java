/*
 * System message with a title, content, creation date, sender, recipient id, an opened flag and a
 * delete mark that starts at 0.
 */
package com.teltetec.entity;

public class SysMessage {
	private int id;
	private String title;
	private String msgContent;
	/**
	 * Uses java.sql.Date, written out in full, which is a subclass of java.util.Date and is held
	 * by reference.
	 */
	private java.sql.Date createTime;
	private User sender;
	/**
	 * The sender is a whole User, but the recipient is only an int that stays -1 until set.
	 */
	private int recipient=-1;
	/**
	 * Starts false, so a new message reads as unopened.
	 */
	private boolean openFlag=false;
	
	private int delMark=0;
	
	public java.sql.Date getCreateTime() {
		return createTime;
	}
	public int getDelMark() {
		return delMark;
	}
	public int getId() {
		return id;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public int getRecipient() {
		return recipient;
	}
	public String getTitle() {
		return title;
	}
	public boolean isOpenFlag() {
		return openFlag;
	}
	public void setCreateTime(java.sql.Date createTime) {
		this.createTime = createTime;
	}
	public void setDelMark(int delMark) {
		this.delMark = delMark;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setOpenFlag(boolean openFlag) {
		this.openFlag = openFlag;
	}
	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public User getSender() {
		return sender;
	}
	public void setSender(User sender) {
		this.sender = sender;
	}

	
}

/*
 * Mutable bean for one complaint: its text, when it was created, and a result code with result
 * text, exposed only through getters and setters.
 */
package com.teltetec.entity;

import java.util.Date;

public class Complaints {

	private int id;
	private String title;
	private String content;
	private Date createDate;
	/**
	 * result is an int code whose meaning this class does not fix; it reads 0 until set.
	 */
	private int result;
	private String resultContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getResultContent() {
		return resultContent;
	}

	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}

}


/*
 * Record with a number string, a type, a status and a delete mark.
 */
package com.teltetec.entity;

public class Spread{

	private int id;
	private String spNumber;
	/**
	 * utype and spStatus start at -1 rather than the int default of 0, so a new object can be told
	 * apart from one set to 0.
	 */
	private int utype=-1;
	private int spStatus=-1;
	private int delMark=0;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSpNumber() {
		return spNumber;
	}
	public void setSpNumber(String spNumber) {
		this.spNumber = spNumber;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	public int getSpStatus() {
		return spStatus;
	}
	public void setSpStatus(int spStatus) {
		this.spStatus = spStatus;
	}
	public int getDelMark() {
		return delMark;
	}
	public void setDelMark(int delMark) {
		this.delMark = delMark;
	}
	
}

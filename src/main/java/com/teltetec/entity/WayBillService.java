/*
 * Describes one named service with a price, tied to a WayBill by reference; delMark starts at 0,
 * and every accessor stores or returns its value unchanged with no validation.
 */
package com.teltetec.entity;

public class WayBillService {

	private int id;
	private WayBill wayBill;
	private String wbsname;
	private double price;
	private int delMark = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public WayBill getWayBill() {
		return wayBill;
	}

	public void setWayBill(WayBill wayBill) {
		this.wayBill = wayBill;
	}

	public String getWbsname() {
		return wbsname;
	}

	public void setWbsname(String wbsname) {
		this.wbsname = wbsname;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getDelMark() {
		return delMark;
	}

	public void setDelMark(int delMark) {
		this.delMark = delMark;
	}

}

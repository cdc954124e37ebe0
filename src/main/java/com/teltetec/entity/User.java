/*
 * Mutable bean for one account holder: personal data, contact and login fields, location, identity
 * and payment details, and three int flags. It has only getters and setters and no validation.
 */
package com.teltetec.entity;

import java.util.Date;

public class User {

	private int id;
	private String name;
	private String phone;
	private String pwd;
	/**
	 * sex is an int code with no range check; it reads 0 until set.
	 */
	private int sex;
	/**
	 * birth is a mutable Date returned as the same object that was stored.
	 */
	private Date birth;
	private String province;
	private String city;
	private String IDCard;
	private String alipayAccount;
	private String bankName;
	private String bankNum;
	private String openBank;
	/**
	 * mark, status and realFlag are int codes defined by their callers. Each defaults to 0, which
	 * is indistinguishable from an explicit 0.
	 */
	private int mark;
	private int status;
	private int realFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public Date getBirth() {
		return birth;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	public String getOpenBank() {
		return openBank;
	}

	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRealFlag() {
		return realFlag;
	}

	public void setRealFlag(int realFlag) {
		this.realFlag = realFlag;
	}

}


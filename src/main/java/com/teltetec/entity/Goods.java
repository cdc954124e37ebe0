/*
 * Mutable bean for one consignment of goods: two locations with streets, two contacts, a
 * description, value, package count, totals, status codes and three time points. It has only
 * getters and setters and does no validation, so any combination of values can be stored.
 */
package com.teltetec.entity;

import java.util.Date;

public class Goods {

	private int id;
	private String froms;
	private String fromStreet;
	private String sendName;
	private String sendPhone;
	private String tos;
	private String tosStreet;
	private String receiveName;
	private String receivePhone;
	/**
	 * variety, isNotCollection and gdStatus are int codes with no range fixed here. Each reads 0
	 * until set, which cannot be told apart from an explicit 0.
	 */
	private int variety;
	private String explains;
	/**
	 * goodsValue, totalWeight and totalVolume are doubles with no unit stated by this class.
	 */
	private double goodsValue;
	private int packages;
	private double totalWeight;
	private double totalVolume;
	private int isNotCollection;
	private int gdStatus;
	/**
	 * The three Date fields are stored and returned as the same mutable objects the caller passes
	 * in, so changing a returned Date changes this bean.
	 */
	private Date canvassLatestTime;
	private Date toLatestTime;
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFroms() {
		return froms;
	}

	public void setFroms(String froms) {
		this.froms = froms;
	}

	public String getFromStreet() {
		return fromStreet;
	}

	public void setFromStreet(String fromStreet) {
		this.fromStreet = fromStreet;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendPhone() {
		return sendPhone;
	}

	public void setSendPhone(String sendPhone) {
		this.sendPhone = sendPhone;
	}

	public String getTos() {
		return tos;
	}

	public void setTos(String tos) {
		this.tos = tos;
	}

	public String getTosStreet() {
		return tosStreet;
	}

	public void setTosStreet(String tosStreet) {
		this.tosStreet = tosStreet;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getReceivePhone() {
		return receivePhone;
	}

	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}

	public int getVariety() {
		return variety;
	}

	public void setVariety(int variety) {
		this.variety = variety;
	}

	public String getExplains() {
		return explains;
	}

	public void setExplains(String explains) {
		this.explains = explains;
	}

	public double getGoodsValue() {
		return goodsValue;
	}

	public void setGoodsValue(double goodsValue) {
		this.goodsValue = goodsValue;
	}

	public int getPackages() {
		return packages;
	}

	public void setPackages(int packages) {
		this.packages = packages;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	public double getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(double totalVolume) {
		this.totalVolume = totalVolume;
	}

	public int getIsNotCollection() {
		return isNotCollection;
	}

	public void setIsNotCollection(int isNotCollection) {
		this.isNotCollection = isNotCollection;
	}

	public int getGdStatus() {
		return gdStatus;
	}

	public void setGdStatus(int gdStatus) {
		this.gdStatus = gdStatus;
	}

	public Date getCanvassLatestTime() {
		return canvassLatestTime;
	}

	public void setCanvassLatestTime(Date canvassLatestTime) {
		this.canvassLatestTime = canvassLatestTime;
	}

	public Date getToLatestTime() {
		return toLatestTime;
	}

	public void setToLatestTime(Date toLatestTime) {
		this.toLatestTime = toLatestTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}


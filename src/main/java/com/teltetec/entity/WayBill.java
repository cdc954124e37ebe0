/*
 * Plain data holder for one waybill: its number and status codes, the users on each side, route
 * and addresses, money amounts, goods and key timestamps. It has no logic of its own; each getter
 * returns its field and each setter overwrites it without checks, so null, zero or negative values
 * are all accepted. Date, User, Route and Goods fields hold references, so changing a returned
 * Date or User object also changes what this waybill holds.
 */
package com.teltetec.entity;

import java.util.Date;

public class WayBill {

	/**
	 * Zero until setId is called.
	 */
	private int id;
	private String wbNo;// 运单编号
	private Date wbCreateTime;
	/**
	 * wbStatus and runStatus are separate integer codes that both start at 0; nothing here ties
	 * one to the other or limits their range.
	 */
	private int wbStatus;
	private int runStatus; // 运行状态
	/**
	 * Both fields are User references from one declaration; the accessors for activeReUid sit at
	 * the end of the class rather than with the others.
	 */
	private User shipmentsUser,activeReUid;
	private User vehicleUser;
	/**
	 * Starts at -1, not 0, so a waybill whose payment method was never set reads differently from
	 * one explicitly set to 0.
	 */
	private int payMethod = -1;
	/**
	 * The money amounts here (payMoney, serviceFee, freight, insurance and the two cost bounds)
	 * are plain doubles with no currency or rounding applied.
	 */
	private double payMoney;
	private String content; // 货物描述
	private Route route; // 默认选择路线方案
	private String froms; // 起始地址选择
	private double serviceFee;
	private String fromStreet;
	private String tos; // 目的地
	private String tosStreet;
	private double freight; // 运输费
	/**
	 * curHighestCost and curLowestCost are set independently; nothing keeps the lowest at or below
	 * the highest.
	 */
	private double curHighestCost;
	private double curLowestCost;
	private Goods goods;
	private Date publishTime;// 发布时间
	/**
	 * Starts at 0 and changes only through setDelMark; WayBillService keeps its own delMark with
	 * the same default.
	 */
	private int delMark = 0;
	private String secretKey;
	/**
	 * Whole hours as an int, so a caller must round any fraction before setting it.
	 */
	private int transHours; // 运输时长
	private float score;
	private Date sureGoodsTime; // 确认货物送达时间
	private double insurance; // 保险费
	private String publisher; // 发布人
	private String policyNo; // 保单号
	/**
	 * initiative and revokeStatus are int flags that start at 0 until set.
	 */
	private int initiative; // 主动运单标志
	private int revokeStatus; //撤销状态

	public String getContent() {
		return content;
	}

	public double getCurHighestCost() {
		return curHighestCost;
	}

	public double getCurLowestCost() {
		return curLowestCost;
	}

	public int getDelMark() {
		return delMark;
	}

	public double getFreight() {
		return freight;
	}

	public String getFroms() {
		return froms;
	}

	public String getFromStreet() {
		return fromStreet;
	}

	public Goods getGoods() {
		return goods;
	}

	public int getId() {
		return id;
	}

	public int getInitiative() {
		return initiative;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public String getPublisher() {
		return publisher;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public Route getRoute() {
		return route;
	}

	public float getScore() {
		return score;
	}

	public double getServiceFee() {
		return serviceFee;
	}

	public User getShipmentsUser() {
		return shipmentsUser;
	}

	public String getTos() {
		return tos;
	}

	public String getTosStreet() {
		return tosStreet;
	}

	public User getVehicleUser() {
		return vehicleUser;
	}

	public Date getWbCreateTime() {
		return wbCreateTime;
	}

	public String getWbNo() {
		return wbNo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCurHighestCost(double curHighestCost) {
		this.curHighestCost = curHighestCost;
	}

	public void setCurLowestCost(double curLowestCost) {
		this.curLowestCost = curLowestCost;
	}

	public void setDelMark(int delMark) {
		this.delMark = delMark;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public void setFroms(String froms) {
		this.froms = froms;
	}

	public void setFromStreet(String fromStreet) {
		this.fromStreet = fromStreet;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInitiative(int initiative) {
		this.initiative = initiative;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public void setShipmentsUser(User shipmentsUser) {
		this.shipmentsUser = shipmentsUser;
	}

	public void setTos(String tos) {
		this.tos = tos;
	}

	public void setTosStreet(String tosStreet) {
		this.tosStreet = tosStreet;
	}

	public void setVehicleUser(User vehicleUser) {
		this.vehicleUser = vehicleUser;
	}

	public void setWbCreateTime(Date wbCreateTime) {
		this.wbCreateTime = wbCreateTime;
	}

	public void setWbNo(String wbNo) {
		this.wbNo = wbNo;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public int getWbStatus() {
		return wbStatus;
	}

	public void setWbStatus(int wbStatus) {
		this.wbStatus = wbStatus;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public int getTransHours() {
		return transHours;
	}

	public void setTransHours(int transHours) {
		this.transHours = transHours;
	}

	public Date getSureGoodsTime() {
		return sureGoodsTime;
	}

	public void setSureGoodsTime(Date sureGoodsTime) {
		this.sureGoodsTime = sureGoodsTime;
	}

	public double getInsurance() {
		return insurance;
	}

	public void setInsurance(double insurance) {
		this.insurance = insurance;
	}

	public int getRevokeStatus() {
		return revokeStatus;
	}

	public void setRevokeStatus(int revokeStatus) {
		this.revokeStatus = revokeStatus;
	}

	public User getActiveReUid() {
		return activeReUid;
	}

	public void setActiveReUid(User activeReUid) {
		this.activeReUid = activeReUid;
	}
	
	
	
}

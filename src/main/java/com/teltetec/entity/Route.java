/*
 * Route record for a Car: start and end place with street, light and heavy prices, travel hours,
 * scores, deal count, volume, status, freight and creation time, plus a delete mark. Every member
 * is a plain field with a getter and setter and no checks, so the class computes nothing and any
 * agreement between fields is left to callers.
 */
package com.teltetec.entity;

import java.util.Date;

public class Route {
    private int id;
    private Car car;
    /**
     * Initiation is kept apart from froms and fromStreet; this class sets no relation between
     * them.
     */
    private String initiation;
    private String froms;
    private String fromStreet;
    private String tos;
    private String tosStreet;
    /**
     * Prices are primitive doubles, so an unset price reads 0.0 and cannot be told apart from a
     * price set to zero.
     */
    private double lightPrice;
    private double heavyPrice;
    private int transHours;
    /**
     * avgScore is a float and routeScore a double; copying routeScore into avgScore needs a cast
     * and keeps only about seven significant digits.
     */
    private float avgScore;
    private double routeScore;
    private int deals;
    private int volume;
    /**
     * rtStatus is set to 0 explicitly, the same value an int would get anyway.
     */
    private int rtStatus = 0;
    private double freight;
    /**
     * setCreateTime keeps the caller's Date object, so later changes to it show through
     * getCreateTime.
     */
    private Date createTime;
    

    private int delMark = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public String getInitiation() {
        return initiation;
    }

    public void setInitiation(String initiation) {
        this.initiation = initiation;
    }

    public String getFroms() {
        return froms;
    }

    public void setFroms(String froms) {
        this.froms = froms;
    }

    public String getTos() {
        return tos;
    }

    public void setTos(String tos) {
        this.tos = tos;
    }

    public double getHeavyPrice() {
        return heavyPrice;
    }

    public void setHeavyPrice(double heavyPrice) {
        this.heavyPrice = heavyPrice;
    }

    public double getLightPrice() {
        return lightPrice;
    }

    public void setLightPrice(double lightPrice) {
        this.lightPrice = lightPrice;
    }

    public double getRouteScore() {
        return routeScore;
    }

    public void setRouteScore(double routeScore) {
        this.routeScore = routeScore;
    }

    public int getDelMark() {
        return delMark;
    }

    public void setDelMark(int delMark) {
        this.delMark = delMark;
    }

    public String getFromStreet() {
        return fromStreet;
    }

    public void setFromStreet(String fromStreet) {
        this.fromStreet = fromStreet;
    }

    public String getTosStreet() {
        return tosStreet;
    }

    public void setTosStreet(String tosStreet) {
        this.tosStreet = tosStreet;
    }

    public int getTransHours() {
        return transHours;
    }

    public void setTransHours(int transHours) {
        this.transHours = transHours;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getRtStatus() {
        return rtStatus;
    }

    public void setRtStatus(int rtStatus) {
        this.rtStatus = rtStatus;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getDeals() {
        return deals;
    }

    public void setDeals(int deals) {
        this.deals = deals;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}

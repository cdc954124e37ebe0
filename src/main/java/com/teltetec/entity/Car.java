/*
 * Mutable bean describing one car and the User it belongs to, with identifying, capacity, contact
 * and position fields and only getters and setters. Primitive fields read 0 and object fields null
 * until set, so an unset number looks like a real zero.
 */
package com.teltetec.entity;

import java.util.Date;

public class Car {

	private int id;
	/**
	 * Holds a whole User object rather than an id, so the getter returns that shared instance.
	 */
	private User user;
	private String carNumber;
	private int carType;
	private String model;
	/**
	 * volume, maxload, dimension and longitude are doubles with no unit or range fixed by this
	 * class.
	 */
	private double volume;
	private double maxload;
	private int transHours;
	private String driverPhone;
	/**
	 * buyTime is a mutable Date stored and returned as the same object, so changing a returned
	 * Date changes this car.
	 */
	private Date buyTime;
	private double dimension;
	private double longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getMaxload() {
		return maxload;
	}

	public void setMaxload(double maxload) {
		this.maxload = maxload;
	}

	public int getTransHours() {
		return transHours;
	}

	public void setTransHours(int transHours) {
		this.transHours = transHours;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public Date getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(Date buyTime) {
		this.buyTime = buyTime;
	}

	public double getDimension() {
		return dimension;
	}

	public void setDimension(double dimension) {
		this.dimension = dimension;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}


/*
 * Mutable bean that links a User, Goods and Route by reference, together with its own id and an
 * int psid. Its getters return those shared instances, so changes made through one holder are seen
 * by every other.
 */
package com.teltetec.entity;

public class WayBillApply {

	private int id;
	private User user;
	private int psid;
	private Goods goods;
	private Route route;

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

	public int getPsid() {
		return psid;
	}

	public void setPsid(int psid) {
		this.psid = psid;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

}


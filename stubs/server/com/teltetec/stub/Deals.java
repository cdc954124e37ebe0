// Stand-in for the platform server: search, applications, waybills, payment confirmation, tracking and car locations.
package com.teltetec.stub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.teltetec.stub.StubServer.*;

class Deals {

	static void register() {
		routes.put("search_goods_from_to", q -> between(q, "goods", "gdStatus"));
		routes.put("search_route_form_to", q -> between(q, "route", "rtStatus"));
		routes.put("search_route_form_to_user", q -> forPlaces(Fleet.routesOf(q.i("userId"), null), q));
		routes.put("search_goods_fhdroute", q -> forPlaces(Fleet.goodsOf(q.i("userId"), null), q));
		routes.put("apply_goods", q -> apply(q, true));
		routes.put("apply_route", q -> apply(q, false));
		routes.put("my_sq", q -> page(applies(q.i("userId"), true, false), q));
		routes.put("search_my_sq", q -> page(applies(q.i("userId"), true, false), q));
		routes.put("search_my_bsq", q -> page(applies(q.i("userId"), false, true), q));
		routes.put("sure_apply", Deals::sureApply);
		routes.put("rescind_apply", Deals::rescindApply);
		routes.put("search_wb_dfk", q -> page(waybills(q.i("userId"), 0), q));
		routes.put("search_wb_dsh", q -> page(waybills(q.i("userId"), 1), q));
		routes.put("search_wb_dpj", q -> page(waybills(q.i("userId"), 2), q));
		routes.put("search_pj_wcl", q -> page(waybills(q.i("userId"), 2), q));
		routes.put("search_pj_ycl", q -> page(waybills(q.i("userId"), 3), q));
		routes.put("wb_yftz", Deals::changeFreight);
		routes.put("pay_true", Deals::paid);
		routes.put("wb_sendkey", Deals::sendKey);
		routes.put("wb_suregoods", Deals::sureGoods);
		routes.put("wb_pj", Deals::rate);
		routes.put("wb_drevoke", Deals::cancelUnpaid);
		routes.put("wb_revoke", q -> revoke(q, 1));
		routes.put("wb_unrevoke", q -> revoke(q, 0));
		routes.put("search_wb_position", Deals::position);
		routes.put("up_location", Deals::upLocation);
	}

	static boolean begins(String value, String asked) {
		return asked == null || value.startsWith(asked.trim());
	}

	static boolean samePlace(String a, String b) {
		return b == null || a.startsWith(b.trim()) || b.trim().startsWith(a);
	}

	// ===== search =====

	/**
	 * route.froms, route.tos and TABLE.STATUS (goods.gdStatus, route.rtStatus; 1, published, when not given):
	 * the goods or routes in that state between the places asked.
	 */
	static Object between(Req q, String table, String status) {
		int wanted = q.p(table + "." + status) == null ? 1 : q.i(table + "." + status);
		return page(where(all(table), o -> o.get(status).getAsInt() == wanted && begins(str(o, "froms"), q.p("route.froms"))
				&& begins(str(o, "tos"), q.p("route.tos"))), q);
	}

	/** from, to: those of the user's goods or routes that are for those places. */
	static Object forPlaces(List<JsonObject> mine, Req q) {
		return page(where(mine, o -> samePlace(str(o, "froms"), q.p("from")) && samePlace(str(o, "tos"), q.p("to"))), q);
	}

	// ===== applications =====

	static String name(JsonObject u) {
		return u.has("name") && !str(u, "name").isEmpty() ? str(u, "name") : str(u, "phone");
	}

	static String places(JsonObject o) {
		return str(o, "froms") + " - " + str(o, "tos");
	}

	/**
	 * wayBillApply.route.id, wayBillApply.goods.id, userId: the applicant asks for the other side's goods with his route
	 * (url_apply_goods), or for the other side's route with his goods (url_apply_route).
	 */
	static Object apply(Req q, boolean forGoods) {
		JsonObject u = Accounts.user(q);
		JsonObject route = get("route", q.i("wayBillApply.route.id"));
		JsonObject goods = get("goods", q.i("wayBillApply.goods.id"));
		if (u == null || route == null || goods == null) {
			return fail("申请的信息不存在");
		}
		for (JsonObject a : all("apply")) {
			if (idOf(a, "route") == id(route) && idOf(a, "goods") == id(goods)) {
				return fail("已经申请过了");
			}
		}
		int psid = forGoods ? idOf(goods, "user") : Fleet.owner(route);
		JsonObject a = new JsonObject();
		a.add("user", u);
		a.addProperty("psid", psid);
		a.add("goods", goods);
		a.add("route", route);
		a.addProperty("createTime", now());
		a.addProperty("delMark", 0);
		add("apply", a);
		Cms.message(psid, u, "新的申请", forGoods
				? name(u) + " 申请承运您的货源（" + places(goods) + "），路线 " + places(route)
				: name(u) + " 申请使用您的路线（" + places(route) + "）运送货源 " + places(goods));
		return ok("申请成功，系统已经通知到对方", a);
	}

	/** The applications the user made (mine) and/or received (theirs), newest first. */
	static List<JsonObject> applies(int userId, boolean mine, boolean theirs) {
		return where(all("apply"), a -> (mine && idOf(a, "user") == userId) || (theirs && a.get("psid").getAsInt() == userId));
	}

	/** The other side of an application for the user. */
	static int other(JsonObject a, int userId) {
		return idOf(a, "user") == userId ? a.get("psid").getAsInt() : idOf(a, "user");
	}

	/** wayBillApply.id, userId (and the wayBill.* keys): makes a waybill to pay and removes the application. */
	static Object sureApply(Req q) {
		JsonObject a = get("apply", q.i("wayBillApply.id"));
		if (a == null) {
			return fail("申请不存在或已处理");
		}
		JsonObject u = get("user", q.i("userId"));
		JsonObject goods = a.getAsJsonObject("goods");
		JsonObject route = a.getAsJsonObject("route");
		JsonObject wb = new JsonObject();
		wb.addProperty("wbNo", wbNo());
		wb.addProperty("wbCreateTime", now());
		wb.addProperty("publishTime", now());
		wb.addProperty("wbStatus", 0);
		wb.addProperty("runStatus", 0);
		wb.add("shipmentsUser", get("user", idOf(goods, "user")));
		wb.add("vehicleUser", get("user", Fleet.owner(route)));
		wb.addProperty("initiative", idOf(a, "user"));
		wb.addProperty("payMethod", -1);
		wb.add("goods", goods);
		wb.add("route", route);
		wb.addProperty("content", str(goods, "explains"));
		for (String k : new String[] { "froms", "fromStreet", "tos", "tosStreet" }) {
			wb.addProperty(k, str(goods, k));
		}
		wb.addProperty("transHours", route.get("transHours") == null ? 0 : route.get("transHours").getAsInt());
		// light goods (variety 1) go by volume at the light price, the rest by weight at the heavy price
		double freight = goods.get("variety").getAsInt() == 1 ? dbl(route, "lightPrice") * dbl(goods, "totalVolume")
				: dbl(route, "heavyPrice") * dbl(goods, "totalWeight");
		double fee = dbl(route, "_serviceFee");
		wb.addProperty("freight", round(freight));
		wb.addProperty("serviceFee", round(fee));
		wb.addProperty("payMoney", round(freight + fee));
		wb.addProperty("score", 0);
		wb.addProperty("revokeStatus", 0);
		wb.addProperty("delMark", 0);
		add("waybill", wb);
		table("apply").remove(id(a));
		int userId = q.i("userId");
		Cms.message(other(a, userId), u, "申请已接受", "您的申请（货源 " + places(goods) + "，路线 " + places(route) + "）已被接受，运单号 "
				+ str(wb, "wbNo") + "，运费 " + str(wb, "freight") + " 元，待付款。");
		return ok("已接受申请，运单已生成", wb);
	}

	/** wayBillApply.id, userId: withdraws (applicant) or refuses (the other side) an application. */
	static Object rescindApply(Req q) {
		JsonObject a = table("apply").remove(q.i("wayBillApply.id"));
		if (a == null) {
			return fail("申请不存在或已处理");
		}
		int userId = q.i("userId");
		Cms.message(other(a, userId), get("user", userId), idOf(a, "user") == userId ? "申请已撤销" : "申请被拒绝",
				"货源 " + places(a.getAsJsonObject("goods")) + "，路线 " + places(a.getAsJsonObject("route")) + " 的申请"
						+ (idOf(a, "user") == userId ? "已被对方撤销。" : "被对方拒绝。"));
		return ok(idOf(a, "user") == userId ? "申请已撤销" : "申请已拒绝", null);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** A new 16-character waybill number: time to the second plus two digits. */
	static String wbNo() {
		String t = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		for (int i = 0;; i++) {
			String no = t + String.format("%02d", (nextId + i) % 100);
			if (byNo(no) == null) {
				return no;
			}
		}
	}

	static JsonObject byNo(String wbNo) {
		for (JsonObject wb : all("waybill")) {
			if (str(wb, "wbNo").equals(wbNo)) {
				return wb;
			}
		}
		return null;
	}

	// ===== waybills =====

	/** The user's waybills (as shipper or as car owner) in one state, newest first. */
	static List<JsonObject> waybills(int userId, int state) {
		return where(all("waybill"), wb -> wb.get("wbStatus").getAsInt() == state
				&& (idOf(wb, "shipmentsUser") == userId || idOf(wb, "vehicleUser") == userId));
	}

	/** wayBill.id, userId, wayBill.freight: a new freight for a waybill to pay. */
	static Object changeFreight(Req q) {
		JsonObject wb = get("waybill", q.i("wayBill.id"));
		if (wb == null || wb.get("wbStatus").getAsInt() != 0) {
			return fail("只有待付款的运单可以修改运费");
		}
		double freight = num(q.p("wayBill.freight")).doubleValue();
		wb.addProperty("freight", round(freight));
		wb.addProperty("payMoney", round(freight + dbl(wb, "serviceFee")));
		Cms.message(idOf(wb, "shipmentsUser"), get("user", q.i("userId")), "运费已修改",
				"运单 " + str(wb, "wbNo") + " 的运费已改为 " + str(wb, "freight") + " 元。");
		return ok("运费修改成功", wb);
	}

	/** out_trade_no (wbNo), trade_no: the payment went through. */
	static Object paid(Req q) {
		JsonObject wb = byNo(q.p("out_trade_no"));
		if (wb == null || wb.get("wbStatus").getAsInt() != 0) {
			return fail("运单不存在或已付款");
		}
		wb.addProperty("wbStatus", 1);
		wb.addProperty("payMethod", 0);
		wb.addProperty("_tradeNo", q.p("trade_no"));
		Cms.message(idOf(wb, "vehicleUser"), wb.getAsJsonObject("shipmentsUser"), "运单已付款",
				"运单 " + str(wb, "wbNo") + " 已付款 " + str(wb, "payMoney") + " 元，请尽快送货。");
		return ok("付款成功", wb);
	}

	/** wayBill.id, userId: a secret key texted to the goods' receiver. */
	static Object sendKey(Req q) {
		JsonObject wb = get("waybill", q.i("wayBill.id"));
		if (wb == null || wb.get("wbStatus").getAsInt() != 1) {
			return fail("只有待收货的运单可以发送收货密码");
		}
		String key = code(6);
		wb.addProperty("_secretKey", key);
		JsonObject goods = wb.getAsJsonObject("goods");
		sendSms(str(goods, "receivePhone"), "运单 " + str(wb, "wbNo") + " 的收货密码是 " + key + "，请在收到货物后交给司机。");
		return ok("收货密码已发送给收货人", null);
	}

	/** wayBill.id, userId, wayBill.secretKey: the right key confirms receipt. */
	static Object sureGoods(Req q) {
		JsonObject wb = get("waybill", q.i("wayBill.id"));
		if (wb == null || wb.get("wbStatus").getAsInt() != 1) {
			return fail("运单不是待收货状态");
		}
		if (!wb.has("_secretKey") || !str(wb, "_secretKey").equals(q.p("wayBill.secretKey"))) {
			return fail("收货密码错误");
		}
		wb.addProperty("wbStatus", 2);
		wb.addProperty("sureGoodsTime", now());
		Cms.message(idOf(wb, "shipmentsUser"), wb.getAsJsonObject("vehicleUser"), "货物已送达",
				"运单 " + str(wb, "wbNo") + " 的货物已送达，请评价。");
		return ok("确认收货成功", wb);
	}

	/** wayBill.id, wayBill.score, wayBill.content: rates the waybill and updates its route. */
	static Object rate(Req q) {
		JsonObject wb = get("waybill", q.i("wayBill.id"));
		if (wb == null || wb.get("wbStatus").getAsInt() != 2) {
			return fail("运单不是待评价状态");
		}
		wb.addProperty("score", num(q.p("wayBill.score")).doubleValue());
		wb.addProperty("_comment", q.p("wayBill.content"));
		wb.addProperty("wbStatus", 3);
		JsonObject route = wb.getAsJsonObject("route");
		int deals = 0;
		double sum = 0;
		for (JsonObject o : all("waybill")) {
			if (o.get("wbStatus").getAsInt() == 3 && idOf(o, "route") == id(route)) {
				deals++;
				sum += dbl(o, "score");
			}
		}
		route.addProperty("deals", deals);
		route.addProperty("avgScore", round(sum / deals));
		Cms.message(idOf(wb, "vehicleUser"), wb.getAsJsonObject("shipmentsUser"), "收到评价",
				"运单 " + str(wb, "wbNo") + " 的评价：" + str(wb, "score") + " 分。" + (q.p("wayBill.content") == null ? "" : q.p("wayBill.content")));
		return ok("评价成功", null);
	}

	/** wayBill.id: cancels a waybill to pay. */
	static Object cancelUnpaid(Req q) {
		JsonObject wb = get("waybill", q.i("wayBill.id"));
		if (wb == null || wb.get("wbStatus").getAsInt() != 0) {
			return fail("只有待付款的运单可以撤销");
		}
		table("waybill").remove(id(wb));
		return ok("运单已撤销", null);
	}

	/** wayBill.id: asks for (1) or takes back (0) a cancellation. */
	static Object revoke(Req q, int status) {
		JsonObject wb = get("waybill", q.i("wayBill.id"));
		if (wb == null) {
			return fail("运单不存在");
		}
		wb.addProperty("revokeStatus", status);
		return ok(status == 1 ? "已申请撤销" : "已取消撤销", wb);
	}

	// ===== tracking =====

	/** wbNo: the waybill, whose route.car carries the last reported position; empty for an unknown number. */
	static Object position(Req q) {
		return byNo(q.p("wbNo"));
	}

	/** userId, jd (longitude), wd (latitude): the position of that user's cars. */
	static Object upLocation(Req q) {
		JsonObject u = Accounts.user(q);
		if (u == null) {
			return fail("用户不存在");
		}
		double jd = num(q.p("jd")).doubleValue();
		double wd = num(q.p("wd")).doubleValue();
		for (JsonObject c : Fleet.carsOf(id(u))) {
			c.addProperty("dimension", wd);
			c.addProperty("longitude", jd);
		}
		JsonObject loc = new JsonObject();
		loc.addProperty("jd", jd);
		loc.addProperty("wd", wd);
		loc.addProperty("time", now());
		u.add("_location", loc);
		return ok("位置已更新", loc);
	}
}

// Stand-in for the platform server: a shipper's goods, a car owner's cars and routes.
package com.teltetec.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.teltetec.stub.StubServer.*;

class Fleet {

	static final String[] GOODS_TEXT = { "froms", "tos", "fromStreet", "tosStreet", "sendName", "sendPhone", "receiveName", "receivePhone", "explains" };
	static final String[] GOODS_INTS = { "variety", "packages", "isNotCollection" };
	static final String[] GOODS_DECIMALS = { "goodsValue", "totalWeight", "totalVolume" };
	static final String[] ROUTE_TEXT = { "froms", "fromStreet", "tos", "tosStreet" };
	static final String[] ROUTE_INTS = { "transHours" };
	static final String[] ROUTE_DECIMALS = { "heavyPrice", "lightPrice" };

	static void register() {
		routes.put("add_goods", Fleet::saveGoods);
		routes.put("edit_goods", Fleet::saveGoods);
		routes.put("search_my_goods", q -> page(goodsOf(q.i("userId"), null), q));
		routes.put("search_goods_fb", q -> page(goodsOf(q.i("userId"), q.i("status")), q));
		routes.put("fb_goods", Fleet::fbGoods);
		routes.put("del_goods", Fleet::delGoods);
		routes.put("search_new_goods", Fleet::newGoods);
		routes.put("add_car", Fleet::addCar);
		routes.put("search_my_car", q -> page(carsOf(q.i("userId")), q));
		routes.put("search_new_car", q -> page(all("car"), q));
		routes.put("add_route", Fleet::saveRoute);
		routes.put("update_route", Fleet::saveRoute);
		routes.put("search_route_by_car", q -> page(routesOf(q.i("userId"), null), q));
		routes.put("search_route_fb", q -> page(routesOf(q.i("userId"), q.i("status")), q));
		routes.put("fb_route", Fleet::fbRoute);
	}

	// ===== goods =====

	/** goods.* fields, lhTime/ddTime (yyyy-MM-dd HH:mm:ss), userId; goods.id when editing. */
	static Object saveGoods(Req q) {
		JsonObject u = Accounts.user(q);
		if (u == null) {
			return fail("请先登录");
		}
		boolean edit = q.p("goods.id") != null;
		JsonObject g = edit ? get("goods", q.i("goods.id")) : new JsonObject();
		if (g == null) {
			return fail("货源不存在");
		}
		if (q.p("goods.froms") == null || q.p("goods.froms").isEmpty() || q.p("goods.tos") == null || q.p("goods.tos").isEmpty()) {
			return fail("请填写发货地和收货地");
		}
		copy(q, "goods.", g, GOODS_TEXT, GOODS_INTS, GOODS_DECIMALS, NONE);
		g.addProperty("canvassLatestTime", date(q.p("lhTime")));
		g.addProperty("toLatestTime", date(q.p("ddTime")));
		if (!edit) {
			g.add("user", u);
			g.addProperty("gdStatus", 0);
			g.addProperty("createTime", now());
			g.addProperty("delMark", 0);
			add("goods", g);
		}
		return ok(edit ? "货源修改成功" : "货源添加成功", g);
	}

	/** The user's goods, newest first, in one gdStatus when status is given. */
	static List<JsonObject> goodsOf(int userId, Integer status) {
		return where(all("goods"), g -> idOf(g, "user") == userId && (status == null || g.get("gdStatus").getAsInt() == status));
	}

	/** goods.id, goods.gdStatus */
	static Object fbGoods(Req q) {
		JsonObject g = get("goods", q.i("goods.id"));
		if (g == null) {
			return fail("货源不存在");
		}
		int status = q.i("goods.gdStatus");
		g.addProperty("gdStatus", status);
		return ok(status == 1 ? "货源发布成功" : "货源已撤回", g);
	}

	/** goods.id */
	static Object delGoods(Req q) {
		JsonObject g = table("goods").remove(q.i("goods.id"));
		return g == null ? fail("货源不存在") : ok("货源已删除", null);
	}

	/** Published goods, newest first. */
	static Object newGoods(Req q) {
		return page(where(all("goods"), g -> g.get("gdStatus").getAsInt() == 1), q);
	}

	// ===== cars =====

	/** Multipart car.* fields, userId and the image; car.carType is the spinner's text. Answers "true"/"false". */
	static Object addCar(Req q) {
		JsonObject u = Accounts.user(q);
		if (u == null) {
			return "false";
		}
		JsonObject c = new JsonObject();
		c.add("user", u);
		copy(q, "car.", c, new String[] { "carNumber", "driverPhone", "model" }, new String[] { "transHours" },
				new String[] { "volume", "maxload" }, new String[] { "buyTime" });
		c.addProperty("carType", carType(q.p("car.carType")));
		// the add screen has no model field: the model column is empty, not null
		if (!c.has("model")) {
			c.addProperty("model", "");
		}
		c.addProperty("dimension", 0);
		c.addProperty("longitude", 0);
		add("car", c);
		byte[] img = q.files.get("image");
		if (img != null) {
			String path = "upload/car_" + id(c) + ".png";
			files.put(path, img);
			c.addProperty("image", path);
		}
		return "true";
	}

	/** The index of a car type's text in the app's car_type array (or the data file's copy of it). */
	static int carType(String text) {
		if (text == null) {
			return 0;
		}
		List<String> types = stringArray("car_type");
		if (types == null) {
			types = new ArrayList<String>();
			for (com.google.gson.JsonElement e : data.getAsJsonArray("carTypes")) {
				types.add(e.getAsString());
			}
		}
		int i = types.indexOf(text.trim());
		return i >= 0 ? i : num(text).intValue();
	}

	static List<JsonObject> carsOf(int userId) {
		return where(all("car"), c -> idOf(c, "user") == userId);
	}

	// ===== routes =====

	/** route.* fields, serviceName[i]/servicePrice[i], userId; route.id and route.car.id when editing. */
	static Object saveRoute(Req q) {
		JsonObject u = Accounts.user(q);
		if (u == null) {
			return fail("请先登录");
		}
		boolean edit = q.p("route.id") != null;
		JsonObject r = edit ? get("route", q.i("route.id")) : new JsonObject();
		if (r == null) {
			return fail("路线不存在");
		}
		JsonObject car = q.p("route.car.id") != null ? get("car", q.i("route.car.id")) : null;
		if (car == null) {
			List<JsonObject> cars = carsOf(id(u));
			car = cars.isEmpty() ? null : cars.get(0);
		}
		if (car == null) {
			return fail("请先添加车辆");
		}
		r.add("car", car);
		// a route takes the volume of the car it is made for
		r.addProperty("volume", car.has("volume") ? car.get("volume").getAsInt() : 0);
		copy(q, "route.", r, ROUTE_TEXT, ROUTE_INTS, ROUTE_DECIMALS, NONE);
		double fee = 0;
		StringBuilder names = new StringBuilder();
		for (int i = 0; q.p("servicePrice[" + i + "]") != null || q.p("serviceName[" + i + "]") != null; i++) {
			fee += num(q.p("servicePrice[" + i + "]")).doubleValue();
			if (q.p("serviceName[" + i + "]") != null) {
				names.append(names.length() == 0 ? "" : ",").append(q.p("serviceName[" + i + "]"));
			}
		}
		r.addProperty("_serviceFee", fee);
		r.addProperty("_services", names.toString());
		r.addProperty("rtStatus", 0);
		if (!edit) {
			r.addProperty("avgScore", 0);
			r.addProperty("deals", 0);
			r.addProperty("createTime", now());
			r.addProperty("delMark", 0);
			add("route", r);
		}
		return ok(edit ? "路线修改成功" : "路线添加成功", r);
	}

	/** The user's routes (on his cars), newest first, in one rtStatus when status is given. */
	static List<JsonObject> routesOf(int userId, Integer status) {
		return where(all("route"), r -> owner(r) == userId && (status == null || r.get("rtStatus").getAsInt() == status));
	}

	/** The id of the user whose car runs the route. */
	static int owner(JsonObject route) {
		return idOf(route.getAsJsonObject("car"), "user");
	}

	/** route.id, status */
	static Object fbRoute(Req q) {
		JsonObject r = get("route", q.i("route.id"));
		if (r == null) {
			return fail("路线不存在");
		}
		int status = q.i("status");
		r.addProperty("rtStatus", status);
		return ok(status == 1 ? "路线发布成功" : "路线已撤回", r);
	}
}

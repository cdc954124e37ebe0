/*
 * Sends goods requests and parses their result rows. Query methods build a URL from zdBaseURL and
 * a string resource, pass filter and paging values either in a parameter map or appended to the
 * query string, and add the base class's StringRequest to the shared Volley queue. List queries
 * use BaseListActivity.WHAT_LOADDATA, while edits, status changes and deletes use the goods
 * activities' what codes. search maps a tab flag to a query, and parseRows turns each JSON row
 * into a Goods with Gson.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teltetec.R;
import com.teltetec.activity.goods.GoodsAlterActivity;
import com.teltetec.activity.goods.GoodsManageActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 货源服务类
 */
public class GoodsService extends BaseHttpService<Goods> {

	private RequestQueue queue;

	public GoodsService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}

	/**
	 * 查询最新货源
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchNew(int userId, int pageNo, int pageSize) {
		String url = zdBaseURL + activity.getString(R.string.url_search_new_goods);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("pageNum", pageNo + "");
		params.put("pageCount", pageSize + "");
		StringRequest sr = super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}

	/**
	 * Sends the from and to values and the user id in the map under plain keys, unlike
	 * searchFromTo's route.* and goods.* keys.
	 */
	public void searchFromToUser(String froms, String tos, int userId, int pageNo, int pageSize) {
		String url = zdBaseURL + activity.getString(R.string.url_search_goods_fhdroute);
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", froms);
		params.put("to", tos);
		params.put("userId", userId + "");
		params.put("pageNum", pageNo + "");
		params.put("pageCount", pageSize + "");

		StringRequest sr = super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}

	/**
	 * 根据路线查询货源信息
	 * @param froms
	 * @param tos
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchFromTo(String froms, String tos, int pageNo, int pageSize) {
		String url = zdBaseURL + activity.getString(R.string.url_search_goods_from_to);
		Map<String, String> params = new HashMap<String, String>();
		params.put("route.froms", froms);
		params.put("route.tos", tos);
		params.put("route.rtStatus", "1");
		// 货源发布状态
		params.put("goods.gdStatus", "1");
		// userId is sent only while the static BaseActivity.user is set; otherwise the query goes
		// out without it.
		if (BaseActivity.user != null) {
			params.put("userId", BaseActivity.user.getId() + "");
		}
		params.put("pageNum", pageNo + "");
		params.put("pageCount", pageSize + "");
		// Unlike the other list queries here, this call passes an extra text argument to the base
		// class.
		StringRequest sr = super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA,"智能匹配中...");
		queue.add(sr);
	}

	public void search(int userId, int flag, int pageNo, int pageSize){
		// flag 0 lists the user's goods; flags 1 and 2 become status 0 and 1, so flag 2 calls
		// searchFb(userId, 1, ...). Any other flag sends nothing.
		switch (flag) {
		case 0:
			searchMyGoods(userId, pageNo, pageSize);
			break;
		case 1:
			searchFb(userId, flag - 1, pageNo, pageSize);
			break;
		case 2:
			searchFb(userId, flag - 1, pageNo, pageSize);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询发布状态货源
	 * @param userId
	 * @param status 货源状态
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchFb(int userId, int status, int pageNo, int pageSize) {
		String url = zdBaseURL + activity.getString(R.string.url_search_goods_fb);
		// All values are ints, so plain concatenation needs no encoding: userId 5, status 1, page
		// 2, size 10 gives ?userId=5&status=1&pageNum=2&pageCount=10.
		url += "?userId=" + userId + "&status=" + status + "&pageNum=" + pageNo + "&pageCount=" + pageSize;
		StringRequest sr = super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}

	/**
	 * 新增或修改货源信息
	 * @param params
	 * @param alterFlag false 新增货源，true 修改货源
	 */
	public void alert(Map<String, String> params, boolean alterFlag) {
		String url;
		// Both branches go through the same POST helper and WHAT_ALERT code; only the endpoint
		// resource differs.
		if (alterFlag) {
			url = zdBaseURL + activity.getString(R.string.url_edit_goods);
		} else {
			url = zdBaseURL + activity.getString(R.string.url_add_goods);
		}
		StringRequest sr = super.sendVolleyURLByFlagPOST(url, params, GoodsAlterActivity.WHAT_ALERT);
		queue.add(sr);
	}

	/**
	 * 修改货源发布状态
	 * @param goodsId
	 * @param status
	 */
	public void fbGoods(int goodsId, int status) {
		String url;
		url = zdBaseURL + activity.getString(R.string.url_fb_goods);
		url += "?goods.id=" + goodsId + "&goods.gdStatus=" + status;
		StringRequest sr = super.sendVolleyURLByFlag(url, GoodsManageActivity.WHAT_FB);
		queue.add(sr);
	}

	public void delGoods(int goodsId) {
		String url;
		url = zdBaseURL + activity.getString(R.string.url_del_goods);
		url += "?goods.id=" + goodsId;
		StringRequest sr = super.sendVolleyURLByFlag(url, GoodsManageActivity.WHAT_DEL);
		queue.add(sr);
	}

	public void searchMyGoods(int userId, int pageNo, int pageSize) {
		String url = zdBaseURL + activity.getString(R.string.url_search_my_goods);
		url += "?userId=" + userId + "&pageNum=" + pageNo + "&pageCount=" + pageSize;
		StringRequest sr = super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}


	@Override
	public List<Object> parseRows(JSONArray rowsJSON) {
		List<Object> rows = new ArrayList<Object>();
		try {
			// 解析JSONArray里面的json
			for (int i = 0; i < rowsJSON.length(); i++) {
				JSONObject jo = rowsJSON.getJSONObject(i);
				// In org.json, putting a null value removes the key, so Gson never sees the nested
				// user object and leaves that field at its default.
				jo.put("user", null);
				// The pattern expects date-time text with a literal T and no zone. The builder is
				// recreated for each row.
				GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Gson gson = gb.create();
				Goods goods = gson.fromJson(jo.toString(), Goods.class);
				rows.add(goods);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	@Override
	protected Class<Goods> getClassType() {
		return Goods.class;
	}

}

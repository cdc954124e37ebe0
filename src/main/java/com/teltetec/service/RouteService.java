/*
 * Sends route requests: adding or updating a route, searches by origin and destination, paged
 * lists by publish status or car, and publish-status changes. Each method builds the endpoint from
 * zdBaseURL and a string resource, passes values in a parameter map or the query string, gets a
 * StringRequest from the base class and adds it to the shared Volley queue. List queries are
 * tagged BaseListActivity.WHAT_LOADDATA; edits and status changes use the route activities' what
 * codes.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.activity.route.RouteAlterActivity;
import com.teltetec.activity.route.RouteManageActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.Route;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线服务层，路线、行程、智能匹配
 */
public class RouteService extends BaseHttpService<Route> {

	private RequestQueue queue;

	public RouteService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}
	
	/**
	 * 新增或修改路线信息
	 * @param params
	 * @param alterFlag false 新增路线，true 修改路线
	 */
	public void alter(Map<String, String> params,boolean alterFlag){
		String url;
		if(alterFlag){
			url = zdBaseURL + activity.getString(R.string.url_update_route);
		}else{
			url = zdBaseURL + activity.getString(R.string.url_add_route);
		}
		// Unlike GoodsService.alert, this goes through sendVolleyURLByFlag with the map rather
		// than the POST variant. Both branches share RouteAlterActivity.WHAT_ALTER.
		StringRequest sr =super.sendVolleyURLByFlag(url, params, RouteAlterActivity.WHAT_ALTER);
		queue.add(sr);
	}
	
	/**
	 * 根据起止地与用户查询路线信息
	 * @param froms
	 * @param tos
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchFromToUser(String froms,String tos,int userId,int pageNo,int pageSize){
		String url = zdBaseURL+ activity.getString(R.string.url_search_route_form_to_user);
		Map<String, String> params = new HashMap<String, String>();
		// Sends from and to under plain keys alongside userId, while searchFromTo uses route.froms
		// and route.tos.
		params.put("from", froms);
		params.put("to",tos);
		params.put("userId", userId + "");
		params.put("pageNum", pageNo + "");
		params.put("pageCount", pageSize + "");
		StringRequest sr =super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA,"智能匹配中...");
		queue.add(sr);
	}
	
	/**
	 * 根据起止地查询路线信息
	 * @param froms
	 * @param tos
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchFromTo(String froms,String tos,int pageNo,int pageSize){
		String url = zdBaseURL+ activity.getString(R.string.url_search_route_form_to);
		Map<String, String> params = new HashMap<String, String>();
		params.put("route.froms", froms);
		params.put("route.tos",tos);
		// userId is added only while BaseActivity.user is set; the route.rtStatus filter of 1 is
		// sent either way.
		if(BaseActivity.user!=null) {
			params.put("userId", BaseActivity.user.getId() + "");
		}
		// 路线状态
		params.put("route.rtStatus", "1");
		params.put("pageNum", pageNo + "");
		params.put("pageCount", pageSize + "");
		StringRequest sr =super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA,"智能匹配中...");
		queue.add(sr);
	}
	
	/**
	 * 查询路线
	 * @param userId
	 * @param flag 0 按车辆查询，1、2 按发布状态 flag-1 查询
	 * @param pageNo
	 * @param pageSize
	 */
	public void search(int userId,int flag,int pageNo,int pageSize){
		// case 0 passes userId into searchByCar's carId parameter; flags 1 and 2 become status 0
		// and 1. Any other value sends nothing.
		switch (flag) {
		case 0:
			searchByCar(userId, pageNo, pageSize);
			break;
		case 1:
			searchFb(userId, flag-1, pageNo, pageSize);
			break;
		case 2:
			searchFb(userId,flag-1, pageNo, pageSize);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询发布状态路线
	 * @param userId
	 * @param status 发布状态
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchFb(int userId,int status,int pageNo,int pageSize){
		String url = zdBaseURL+ activity.getString(R.string.url_search_route_fb);
		// For userId 8, status 0, page 1, size 10 this appends
		// ?userId=8&status=0&pageNum=1&pageCount=10.
		url+="?userId="+userId+"&status="+status+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr = super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	
	/**
	 * 根据车辆id查询路线信息
	 * @param carId
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchByCar(int carId,int pageNo,int pageSize){
		String url = zdBaseURL+ activity.getString(R.string.url_search_route_by_car);
		// The same value fills both id and userId: carId 4 yields ?id=4&userId=4&pageNum=...
		url+="?id="+carId+"&userId="+carId+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr =super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	/**
	 * 按用户查询路线
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchFb(int userId,int pageNo,int pageSize){
		// Uses the same endpoint resource as searchByCar, but sends only userId and the paging
		// values, with no id.
		String url = zdBaseURL+ activity.getString(R.string.url_search_route_by_car);
		url+="?userId="+userId+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr = super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	
	/**
	 * 修改路线发布状态
	 * @param routeId
	 * @param status 发布状态
	 */
	public void fb(int routeId,int status){
		String url = zdBaseURL+ activity.getString(R.string.url_fb_route);
		// The status goes out under the plain key status, not a route-prefixed one.
		url+="?route.id="+routeId+"&status="+status;
		StringRequest sr = super.sendVolleyURLByFlag(url, RouteManageActivity.WHAT_FB);
		queue.add(sr);
	}
	
	@Override
	protected Class<Route> getClassType() {
		return Route.class;
	}


}

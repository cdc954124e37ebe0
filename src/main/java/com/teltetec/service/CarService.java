/*
 * Issues paged car queries. Each method builds a URL from zdBaseURL and a string resource, lets
 * the base class turn it into a StringRequest tagged BaseListActivity.WHAT_LOADDATA, and adds it
 * to the shared Volley queue. searchNew sends its paging values in a parameter map, while
 * searchMyCar appends them to the query string.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.Car;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆查询服务
 */
public class CarService extends BaseHttpService<Car> {
	private RequestQueue queue; 
	/**
	 * Holds the last URL built; each search overwrites it before its request is created.
	 */
	private String url;
	
	public CarService(Activity activity, Handler handler,RequestQueue queue) {
		super(activity, handler);
		this.queue=queue;
	}


	public void searchNew(int userId,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_new_car);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId+"");
		params.put("pageNum", pageNo+"");
		params.put("pageCount",pageSize+"");
		StringRequest sr=super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	
	public void searchMyCar(int userId, int pageNo,int pageSize){
		url = zdBaseURL+ activity.getString(R.string.url_search_my_car);
		url += "?userId=" + userId + "&pageNum=" + pageNo + "&pageCount=" + pageSize;
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}

	@Override
	protected Class<Car> getClassType() {
		return Car.class;
	}

}

/*
 * Sends paged complaint queries for a user, parsed as Complaints rows. The two search methods
 * build the endpoint from different string resources, append userId and paging values to the query
 * string, and queue a StringRequest tagged BaseListActivity.WHAT_LOADDATA. search picks one of
 * them from a flag.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.Complaints;

/**
 * 我的投诉服务层
 */
public class MyTsService extends BaseHttpService<Complaints>{
	private RequestQueue queue; 
	/**
	 * Holds the last URL built; both searches overwrite it, so it reflects only the most recent
	 * call.
	 */
	private String url;
	
	public MyTsService(Activity activity, Handler handler,RequestQueue queue) {
		super(activity, handler);
		this.queue=queue;
	}

	/**
	 * 分页查询投诉（url_search_ts_wcl）
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchYcl(int userId,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_ts_wcl);
		// Paging values are ints, so concatenation needs no escaping: page 3, size 15 gives
		// &pageNum=3&pageCount=15.
		url=url+"?userId="+userId+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA); 
		queue.add(sr);
	}
	/**
	 * 分页查询投诉（url_search_ts_ycl）
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchWcl(int userId,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_ts_ycl);
		url=url+"?userId="+userId+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA); 
		queue.add(sr);
	}
	/**
	 * 查询投诉
	 * @param flag 0 调用 searchWcl，1 调用 searchYcl
	 */
	public void search(int userId,int flag,int pageNo,int pageSize){
		// A flag other than 0 or 1 reaches default and no request is sent.
		switch (flag) {
		case 0:
			searchWcl(userId, pageNo, pageSize);
			break;
		case 1:
			searchYcl(userId, pageNo, pageSize);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Class<Complaints> getClassType() {
		return Complaints.class;
	}


}

/*
 * Sends paged evaluation queries for a user, parsed as WayBillApply rows. searchYcl and searchWcl
 * differ only in the string resource used for the endpoint. Both append userId and paging values
 * to the query string and queue a request tagged BaseListActivity.WHAT_LOADDATA, and search
 * chooses between them by flag.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.WayBillApply;

/**
 * 我的评价服务层
 */
public class MyPjService extends BaseHttpService<WayBillApply>{
	private RequestQueue queue; 
	/**
	 * Shared by both searches and overwritten on each call.
	 */
	private String url;
	
	public MyPjService(Activity activity, Handler handler,RequestQueue queue) {
		super(activity, handler);
		this.queue=queue;
	}

	public void searchYcl(int userId,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_pj_wcl);
		// Example: userId 7, page 1, size 20 appends ?userId=7&pageNum=1&pageCount=20.
		url=url+"?userId="+userId+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA); 
		queue.add(sr);
	}
	public void searchWcl(int userId,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_pj_ycl);
		url=url+"?userId="+userId+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA); 
		queue.add(sr);
	}
	/**
	 * 查询评价
	 * @param flag 0 调用 searchWcl，1 调用 searchYcl
	 */
	public void search(int userId,int flag,int pageNo,int pageSize){
		// Any flag other than 0 or 1 reaches default and sends no request.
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
	protected Class<WayBillApply> getClassType() {
		return WayBillApply.class;
	}

}

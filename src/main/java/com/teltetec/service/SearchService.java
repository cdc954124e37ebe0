package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.teltetec.common.service.BaseHttpService;

/**
 * 搜索服务
 */
public class SearchService extends BaseHttpService<Object> {

	private Activity activity;
	private Handler handler;
	private RequestQueue queue;
	private String url;

	/**
	 * Keeps its own references to the activity, handler and queue as well as passing the first two
	 * to the base class.
	 */
	public SearchService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.activity = activity;
		this.handler = handler;
		this.queue = queue;
	}

	@Override
	protected Class<Object> getClassType() {
		return null;
	}

}

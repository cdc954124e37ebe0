/*
 * Holds a Volley queue and handler for search requests but defines no request methods.
 * getClassType returns null, so no element type is supplied to the base class.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.teltetec.common.service.BaseHttpService;

/**
 * 搜索服务
 */
public class SearchService extends BaseHttpService<Object> {

	private RequestQueue queue;
	private String url;

	public SearchService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}

	@Override
	protected Class<Object> getClassType() {
		return null;
	}

}

/*
 * Wraps the version-check request. checkVersion builds the endpoint from zdBaseURL plus a string
 * resource, has the base class build a StringRequest from an empty parameter map and the caller's
 * what code, and adds it to the Volley queue given to the constructor.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.vo.AppVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * App 服务层
 */
public class AppService extends BaseHttpService<AppVersion> {

	/**
	 * Volley queue supplied by the caller; every request built here is added to it.
	 */
	private RequestQueue queue;

	public AppService(Activity activity, Handler handler,RequestQueue queue) {
		super(activity, handler);
		this.queue=queue;
	}

	/**
	 * 检查版本
	 * @param what 请求码
	 */
	public void checkVersion(int what) {
		String url = zdBaseURL + activity.getString(R.string.url_search_version);
		Map<String, String> params = new HashMap<String, String>();
		StringRequest sr=sendVolleyURLByObj(url, params, what, false, null);
		queue.add(sr);
	}

	@Override
	protected Class<AppVersion> getClassType() {
		return AppVersion.class;
	}

}

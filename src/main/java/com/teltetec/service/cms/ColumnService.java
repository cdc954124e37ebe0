/*
 * Fetches the child columns of a CMS column one page at a time. It builds the same c path and
 * query that ArticleService.readArticles uses, then enqueues the base class's paged request with a
 * fixed flag. The constructor is protected, so only subclasses or classes in this package can
 * create it.
 */
package com.teltetec.service.cms;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.Column;

/**
 * cms c业务类
 */
public class ColumnService extends BaseHttpService<Column> {
	private RequestQueue queue;
	/**
	 * Rebuilt on every call.
	 */
	private String url;

	protected ColumnService(Activity activity, Handler handler,
			RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}

	/**
	 * 根据父id查询子列
	 * 
	 * @param cId
	 * @param pageNo
	 * @param pageSize
	 */
	public void readCmsColumns(int cId, int pageNo, int pageSize) {
		// For parent 3 with pageNo 2 and pageSize 20 the query is "?cid=3&pageNo=2&pageSize=20".
		url = activity.getString(R.string.config_zdwlcms_base_url)
				+ activity.getString(R.string.url_cms_c) + "?cid=" + cId
				+ "&pageNo=" + pageNo + "&pageSize=" + pageSize;
		// The fixed flag is the same value that ArticleService.readArticles sends.
		StringRequest request = super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(request);
	}

	@Override
	protected Class<Column> getClassType() {
		return Column.class;
	}

}

/*
 * Reads CMS articles and hands the results to the caller's Handler. readArticle fetches one
 * article by id through a base-class request tagged with the caller's flag. readArticles fetches
 * one page of a column and parses the reply into a Pagination before posting it. Every call
 * rebuilds the shared url field first and then enqueues on the caller's Volley queue.
 */
package com.teltetec.service.cms;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.common.listener.VolleyErrorListener;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.common.vo.Pagination;
import com.teltetec.entity.Article;
import com.teltetec.fragment.SpecialFragment;

/**
 * cms a业务类
 */
public class ArticleService extends BaseHttpService<Article> {
	private RequestQueue queue;
	/**
	 * Overwritten by each call; a queued request keeps the string it was built with, so later
	 * calls do not change it.
	 */
	private String url;

	public ArticleService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}

	/**
	 * 根据id阅读一篇文章
	 * 
	 * @param id
	 * @param whatFlag
	 */
	public void readArticle(int id, final int whatFlag) {
		// For id 42 the URL ends in "?aid=42".
		url = activity.getString(R.string.config_zdwlcms_base_url)
				+ activity.getString(R.string.url_cms_a) + "?aid=" + id;
		StringRequest request = super.sendVolleyURLByFlag(url, whatFlag);
		queue.add(request);
	}

	/**
	 * 根据列id和分页查询一页该列的文章信息
	 * 
	 * @param cId
	 * @param pageNo
	 * @param pageSize
	 */
	public void readArticles(int cId, int pageNo, int pageSize) {
		// For cId 5, pageNo 1 and pageSize 10 the query is "?cid=5&pageNo=1&pageSize=10".
		url = activity.getString(R.string.config_zdwlcms_base_url)
				+ activity.getString(R.string.url_cms_c) + "?cid=" + cId
				+ "&pageNo=" + pageNo + "&pageSize=" + pageSize;
		// The reply always uses WHAT_LOADDATA, not a caller-supplied flag, so the handler must
		// treat WHAT_LOADDATA as a Pagination result.
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Logs the whole reply body at error level on every success.
						Log.e("pagin", response);
						Pagination pagin = initPagin(response);
						Message msg = handler.obtainMessage();
						msg.what = SpecialFragment.WHAT_LOADDATA;
						msg.obj = pagin;
						handler.sendMessage(msg);
					}
				}, new VolleyErrorListener(activity));
		queue.add(request);
	}

	@Override
	protected Class<Article> getClassType() {
		return Article.class;
	}
}

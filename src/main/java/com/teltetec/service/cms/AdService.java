/*
 * Loads ad content from the CMS and posts it to the caller's Handler. showAdTag parses img tags
 * from an HTML page on a new background thread and sends the list back as a Message tagged with
 * the caller's flag. setImage hands image loading to a request built by the base class and runs it
 * on the shared Volley queue.
 */
package com.teltetec.service.cms;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.common.util.HtmlUtil;
import com.teltetec.common.vo.SyElement;
import com.teltetec.entity.Article;

import java.util.List;

/**
 * cms ad业务类
 */
public class AdService extends BaseHttpService<Article> {
	/**
	 * Caller-supplied queue; setImage only adds requests to it.
	 */
	private RequestQueue queue;
	private HtmlUtil htmlUtil;

	public AdService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
		htmlUtil = new HtmlUtil();
	}

	/**
	 * packTagByUrl returns its list directly, so the fetch runs on its own thread; the handler
	 * must cast msg.obj to List<SyElement>.
	 */
	public void showAdTag(final int whatFlag) {
		new Thread() {
			@Override
			public void run() {
				// cid=2 is appended with '&', so the URL only has a valid query if url_cms_ad
				// already contains '?'.
				List<SyElement> syElements = htmlUtil
						.packTagByUrl(activity.getString(R.string.config_zdwlcms_base_url)
								+ activity.getString(R.string.url_cms_ad)+"&cid=2", "img");
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = syElements;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 根据url获取图像
	 * 
	 * @param url
	 * @param whatFlag
	 * @param buttonIndex
	 */
	public void setImage(String url, int whatFlag, int buttonIndex) {
		// buttonIndex is only passed to the base-class builder along with whatFlag.
		queue.add(sendVolleyURLByImage(url, whatFlag,
				buttonIndex));
	}

	@Override
	protected Class<Article> getClassType() {
		return Article.class;
	}
}

/*
 * Shows one article fetched by id. onCreate binds the views, builds ArticleService around this
 * activity's handler and request queue, and asks for the article whose id came in the launch
 * intent. The reply reaches the handler as a JSONObject under WHAT_LOADARTICLE, the same code
 * passed to readArticle, and fills the title, date, HTML body and view count.
 */
package com.teltetec.activity.cms;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.handler.SyImageGetter;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.service.cms.ArticleService;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends BaseActivity<ArticleActivity>{
	//获取文章
	public static final int WHAT_LOADARTICLE = 101;

	private ArticleService service;
	
	private RequestQueue queue;
	
	private TextView title;
	
	private TextView browses;
	
	private TextView time;

	private TextView content;
	
	private Handler handler = new BaseHandler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_LOADARTICLE:
				// Keys are read in order inside one try, so a missing or mistyped key stops the
				// later views from being set; for example, no "releasetime" leaves time, content
				// and browses untouched while the title is already shown.
				JSONObject jo = (JSONObject) msg.obj;
				try {
					title.setText(jo.getString("title"));
					// releasetime is taken as epoch milliseconds by new Date(long) and shown as a
					// day only, without the time of day.
					time.setText(TimeUtil.formatTime(new Date(jo.getLong("releasetime")), "yyyy-MM-dd"));
					 content.setText(Html.fromHtml(jo.getString("content"), new SyImageGetter(), null));
					// append keeps the label already in the view, so a count of 42 adds "42次"
					// after it rather than replacing it.
					browses.append(jo.getInt("browses")+"次");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_article);
		super.initReturnBtn();
		super.initWidget(this);
		//初始化RequestQueue
		queue = getRequestQueue();
		service = new ArticleService(this, handler, queue);
		initInfo();
	}
	
	private void initInfo(){
		int aid = getIntent().getIntExtra("aid", 0);
		// A missing extra and an explicit 0 both land here: a toast is shown and no request is
		// made.
		if(aid == 0){
			Toast.makeText(this, "文章内容加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		service.readArticle(aid, WHAT_LOADARTICLE);
	}

	@Override
	public Class<ArticleActivity> getClassType() {
		return ArticleActivity.class;
	}
	
	@SyView(R.id.article_title)
	public void setTitle(TextView title) {
		this.title = title;
	}

	@SyView(R.id.article_browses)
	public void setBrowses(TextView browses) {
		this.browses = browses;
	}

	@SyView(R.id.article_time)
	public void setTime(TextView time) {
		this.time = time;
	}

	@SyView(R.id.article_content)
	public void setContent(TextView content) {
		this.content = content;
	}

}

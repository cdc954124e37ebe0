/*
 * Lists a page of articles under a TopImgFragment banner. On each resume it builds an
 * ArticleService on the host activity's request queue and asks for articles using pageNo and
 * pageSize. The reply comes back through handler as a WHAT_LOADDATA message carrying a Pagination.
 * initArticleLinear then replaces the list with one row per article and keeps the next page
 * number, so the following resume requests the page after it. Tapping a row opens ArticleActivity
 * for that article.
 */
package com.teltetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.activity.cms.ArticleActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.fragment.BaseFragment;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.common.vo.Pagination;
import com.teltetec.entity.Article;
import com.teltetec.service.cms.ArticleService;

import java.util.Date;
import java.util.List;

public class SpecialFragment extends BaseFragment<SpecialFragment> {
    public static final int WHAT_LOADDATA = 10;
    private LinearLayout articlesLl;
    private ArticleService service;
    private RequestQueue queue;
    private int pageNo = 1;
    private int pageSize = 5;
    /**
     * Bound to the looper of the thread that constructs the fragment. Any other what value falls
     * through to the default handling.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case WHAT_LOADDATA:
		Pagination pagin = (Pagination) msg.obj;
		initArticleLinear(pagin);
		break;
	    }
	    super.handleMessage(msg);
	}
    };

    @Override
    public void onResume() {
	initWidget(this);
	initWidgetListener();
	initUserInfo();
	// A new service is built on every resume, on the activity's one queue.
	queue = ((BaseActivity<?>) getActivity()).getRequestQueue();
	service = new ArticleService(getActivity(), handler, queue);
	service.readArticles(26, pageNo, pageSize);
	super.onResume();
    }

    private void initUserInfo() {
    }

    private void initArticleLinear(Pagination pagin) {
	// Old rows are cleared first, so the screen shows only the latest page rather than a growing
	// list.
	articlesLl.removeAllViews();
	// Example: starting from pageNo 1 and pageSize 5, a reply whose next page is 2 makes the next
	// resume request page 2, using the page size the reply reported.
	this.pageNo = pagin.getNextPage();
	this.pageSize = pagin.getPageSize();
	@SuppressWarnings("unchecked")
	List<Article> articles = (List<Article>) pagin.getList();
	for (Article article : articles) {
	    View view = initArticleView(article);
	    articlesLl.addView(view);
	}
    }

    private View initArticleView(Article article) {
	// Inflated with no parent, so the row root's layout_ attributes are dropped and articlesLl
	// gives the row default params.
	View view = LayoutInflater.from(getActivity()).inflate(
		R.layout.item_article, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	TextView time = (TextView) view.findViewById(R.id.time);
	title.setText(article.getTitle());
	time.setText(TimeUtil
		.formatTime(new Date(article.getReleasetime()), "yyyy-MM-dd"));
	view.setOnClickListener(new OnArticleClick(article));
	return view;
    }

    private void initWidgetListener() {
	// A new TopImgFragment takes the place of the last one in R.id.top_img each time onResume runs.
	super.getFragmentManager().beginTransaction()
		.replace(R.id.top_img, new TopImgFragment()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_special, container, false);

	return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Class<SpecialFragment> getClassType() {
	return SpecialFragment.class;
    }

    @SyView(R.id.articles)
    public void setArticlesLl(LinearLayout articlesLl) {
	this.articlesLl = articlesLl;
    }

    private class OnArticleClick implements View.OnClickListener {
	private Article article;

	public OnArticleClick(Article article) {
	    this.article = article;
	}

	@Override
	public void onClick(View v) {
	    Intent intent = new Intent();
	    // The article id travels under the key aid for ArticleActivity to read.
	    intent.putExtra("aid", article.getArticleid());
	    intent.setClass(getActivity(), ArticleActivity.class);
	    getActivity().startActivity(intent);
	}

    }
}

/*
 * Builds one list row per Article, showing its title and release date, and opens the article
 * screen for that article when the row is tapped. Each getView call inflates a fresh row and lets
 * initWidget hand the row's views to the @SyView setters. It then fills those views and attaches a
 * click listener that keeps its own Article.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.cms.ArticleActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Article;

import java.util.Date;
import java.util.List;

/**
 * 文章列表适配器
 */
public class ArticleAdapter extends BaseAdapter<ArticleAdapter> {
	/**
	 * Views of the row most recently built; each getView call replaces them, so the click handler
	 * keeps the Article rather than these views.
	 */
	private TextView  title;
	private TextView  time;

	public ArticleAdapter(Activity activity, List<Object> objs) {
		super(activity, objs);
	}

	@Override
	public View getView(int position, View view) {
		view = LayoutInflater.from(activity).inflate(R.layout.item_article,null);
		this.initWidget(this, view);

		Article article = (Article) objs.get(position);
		initWidgetInfo(article);
		view.setOnClickListener(new OnArticleClick(article));
		return view;
	}

	private void initWidgetInfo(Article article){
		title.setText(article.getTitle());
		// new Date(long) reads releasetime as milliseconds since the epoch, and the pattern keeps
		// only the day, dropping hours and minutes.
		time.setText(TimeUtil.formatTime(new Date(article.getReleasetime()),"yyyy-MM-dd"));
	}

	private class OnArticleClick implements android.view.View.OnClickListener{
		private Article article;

		public OnArticleClick(Article article){
			this.article = article;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The article id travels as the "aid" extra.
			intent.putExtra("aid",article.getArticleid());
			intent.setClass(activity,ArticleActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	public Class<ArticleAdapter> getClassType() { return ArticleAdapter.class;}

	@SyView(R.id.title)
	public void setTitle(TextView title) {
		this.title = title;
	}

	@SyView(R.id.time)
	public void setTime(TextView time) {
		this.time = time;
	}

}

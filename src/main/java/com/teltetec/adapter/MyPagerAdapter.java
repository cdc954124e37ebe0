/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page is added to the container
 * when it is instantiated and removed when it is destroyed. The view itself serves as the page
 * key, which isViewFromObject compares by identity. views and titles share the same positions, so
 * titles needs an entry for every view.
 */
package com.teltetec.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页ViewPager的适配器
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> views;
	private List<String> titles;

	public MyPagerAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}

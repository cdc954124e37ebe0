/*
 * Runs the first-launch guide: four inflated page layouts are shown in a ViewPager through
 * MyPagerAdapter, and MyOnPageChangeListener keeps the four indicator images in step with the
 * selected page. On the last page the indicator row is hidden and the skip button inside that page
 * gets its click handler. The handler calls sysDao.insert(), opens MainActivity and finishes this
 * activity, so the back key cannot return to the guide. skipBtn and zhView are shared between
 * onCreate and the listener.
 */
package com.teltetec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.teltetec.activity.MainActivity;
import com.teltetec.adapter.MyPagerAdapter;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.dao.SysDao;

import java.util.ArrayList;

/**
 * 
 * 引导页
 * 
 * 
 */
public class StartActivity extends BaseActivity<StartActivity> {

	private PagerTitleStrip mPagerTitleStrip;
	private ViewPager mViewPager;

	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;

	/**
	 * Stays null until the last page is first selected, and then serves as the guard that attaches
	 * the click listener only once.
	 */
	private Button skipBtn;
	private SysDao sysDao;
	
	/**
	 * Container of the indicator images; hidden on the last page and shown again on any other.
	 */
	private View bottomDdd;
	/**
	 * Kept as a field because the listener later looks up the skip button inside this page.
	 */
	private View zhView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, or the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		sysDao = new SysDao(this);

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mPagerTitleStrip = (PagerTitleStrip) findViewById(R.id.pagertitle);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		bottomDdd = findViewById(R.id.bottom_ddd);
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);

		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.ydy_1, null);
		View view2 = mLi.inflate(R.layout.ydy_2, null);
		View view3 = mLi.inflate(R.layout.ydy_3, null);
		zhView = mLi.inflate(R.layout.ydy_4, null);

		// 每个页面的view数据
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(zhView);

		// 每个页面的Title数据
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("tab1");
		titles.add("tab2");
		titles.add("tab3");
		titles.add("tab4");

		// Views and titles are added in the same order, so index i in both lists is page i.
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, titles);
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int page) {
			// 判断当前是第几页
			bottomDdd.setVisibility(View.VISIBLE);
			// Each case marks the selected dot with dian_1 and resets only its neighbours to
			// dian_2, relying on a swipe moving one page at a time. For example, going from page 1
			// to 2 sets mPage2 to dian_1 and mPage1 and mPage3 to dian_2.
			switch ( page ) {
			case 0:// 第一页
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_1));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				break;
			case 1:// 第二页
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_1));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				break;
			case 2:// 第三页
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_1));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				break;
			case 3:// 第四页
				bottomDdd.setVisibility(View.GONE);
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_1));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				// Swiping back and forth selects page 3 many times; the null check stops a second
				// lookup and listener.
				if (skipBtn == null) {
					skipBtn = (Button) zhView.findViewById(R.id.skip_btn);
					skipBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// sysDao.insert() runs before MainActivity is opened, and finish()
							// removes the guide from the back stack.
							sysDao.insert();
							Intent intent = new Intent();
							intent.setClass(StartActivity.this,
									MainActivity.class);
							startActivity(intent);
							StartActivity.this.finish();
						}
					});
				}
				break;
			case 4:
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
				break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0,float arg1,int arg2) {
		}
	}

	/**
	 * Supplies BaseActivity with this activity's concrete class.
	 */
	@Override
	public Class<StartActivity> getClassType() {
		return StartActivity.class;
	}
	
}

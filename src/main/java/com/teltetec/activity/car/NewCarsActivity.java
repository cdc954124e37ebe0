/*
 * Shows a paged list of new cars with NewCarAdapter, with paging driven by BaseListActivity
 * through dataLoad. onCreate binds the list view, builds CarService with the handler and loads
 * page 0 with 20 rows. The handler adds no cases of its own and passes everything to SyHandler.
 */
package com.teltetec.activity.car;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.NewCarAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.CarService;

import java.util.List;

/**
 *
 * 查看新车
 */
public class NewCarsActivity extends BaseListActivity<NewCarsActivity> {
	public static final int WHAT_LOADDATA = 10;

	private Handler handler  = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private RequestQueue queue;
	private CarService carService;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate has started its load,
		// so the adapter is cleared before that first reply is handled.
		adapter = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_new_cars);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		initWidgetInit();
		queue = getRequestQueue();
		carService = new CarService(this, handler, queue);
		dataLoad(0, 20);
	}

	private void initWidgetListener() {
		
	}
	
	private void initWidgetInit(){
		
	}
	
	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// Without a logged-in user, the request is still sent with id 0 instead of being skipped
		// as in CarManageActivity.
		carService.searchNew(user != null ? user.getId() : 0, pageNo, pageSize);
	}

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new NewCarAdapter(activity, objs);
	}

	@Override
	public Class<NewCarsActivity> getClassType() {
		return NewCarsActivity.class;
	}

	@SyView(R.id.car_datalist)
	public void setDateList(XListView dateList) {
		// A cache color hint of 0 is transparent, so scrolling does not paint a solid background.
		dateList.setCacheColorHint(0);
		this.dataList = dateList;
	}
}

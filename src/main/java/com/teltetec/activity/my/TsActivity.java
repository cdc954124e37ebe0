/*
 * Shows a paged, flag-filtered list from MyTsService drawn with TsAdapter, set up once in onCreate
 * with the activity_my_ts layout. The handler acts on no message codes and passes each message to
 * SyHandler. onResume only clears the adapter and starts no load.
 */
package com.teltetec.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.TsAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.MyTsService;

import java.util.List;

public class TsActivity extends BaseListActivity<TsActivity>{
	@SyView(R.id.dataList) public void setDataList(XListView dataList){dataList.setCacheColorHint(0);this.dataList = dataList;};
	/**
	 * The sl view fills the inherited countText field, and the msgType spinner fills typeSpin, as
	 * in the other list screens.
	 */
	@SyView(R.id.sl) public void setSl(TextView sl) {
		this.countText = sl;
	}
	@SyView(R.id.msgType) public void setMsgType(Spinner typeSpin) {
		this.typeSpin = typeSpin;
	}

	public static final int WHAT_LOADDATA = 10;
	private MyTsService service;
	private RequestQueue queue ;

	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the adapter is cleared on resume; no request is sent from here.
		this.adapter=null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		// The login check runs before the layout is set, and initWidget comes after setContentView
		// so the layout's views exist.
		super.setContentView(R.layout.activity_my_ts);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		// The service is assigned last, so dataLoad must not run before onCreate has finished.
		service  = new MyTsService(this, handler, queue);
	}

	private void initWidgetListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
		});
	}

	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// Without a user, no request is sent.
		if(user!=null){
			service.search(user.getId(),flag,pageNo,pageSize);
		}
	}

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		// TsAdapter builds the rows from the objects the base class passes in.
		return new TsAdapter(activity, objs);
	}

	@Override
	public Class<TsActivity> getClassType() {
		return TsActivity.class;
	}
}

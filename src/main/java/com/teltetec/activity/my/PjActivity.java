/*
 * Shows a paged list from MyPjService for the logged-in user, filtered by flag and drawn with
 * SqAdapter, the same adapter SqActivity uses. Setup runs once in onCreate, and onResume only
 * clears the adapter. The handler acts on no message codes and passes every message on to
 * SyHandler.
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
import com.teltetec.adapter.SqAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.MyPjService;

import java.util.List;

public class PjActivity extends BaseListActivity<PjActivity>{
	@SyView(R.id.dataList) public void setDataList(XListView dataList){dataList.setCacheColorHint(0);this.dataList = dataList;};
	/**
	 * The sl view is kept in countText and the msgType spinner in typeSpin, inherited fields that
	 * the other list screens also fill.
	 */
	@SyView(R.id.sl) public void setSl(TextView sl) {
		this.countText = sl;
	}
	@SyView(R.id.msgType) public void setMsgType(Spinner typeSpin) {
		this.typeSpin = typeSpin;
	}

	public static final int WHAT_LOADDATA = 10;
	private MyPjService service;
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
		// No load is started here; the override only drops the adapter.
		this.adapter=null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		// Uses activity_my_sq, the same layout as SqActivity, so both screens bind the same view
		// ids.
		super.setContentView(R.layout.activity_my_sq);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		// The service is created last; dataLoad depends on it, so it must not run before onCreate
		// has finished.
		service  = new MyPjService(this, handler, queue);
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
		return new SqAdapter(activity, objs);
	}

	@Override
	public Class<PjActivity> getClassType() {
		return PjActivity.class;
	}
}

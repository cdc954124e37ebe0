/*
 * Shows the newest goods as a paged list through GoodsService.searchNew, with NewGoodsAdapter
 * building the rows. Unlike the other list screens here, it has no login check and loads the first
 * page of 20 itself on every resume. Its handler acts on no message codes and passes each one to
 * SyHandler.
 */
package com.teltetec.activity.goods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.NewGoodsAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.GoodsService;

import java.util.List;

public class NewGoodsActivity extends BaseListActivity<NewGoodsActivity>{
	@SyView(R.id.dataList) public void setDataList(XListView dataList){dataList.setCacheColorHint(0);this.dataList = dataList;};
	
	private GoodsService goodsService;
	
	public static final int WHAT_DEL   = 102;
	public static final int WHAT_FB    = 103;
	public static final int WHAT_QXFB  = 104;
	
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
		// The adapter is dropped first, so the page-0 load at the end of this method starts
		// without the previous adapter.
		this.adapter=null;
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		// The service has to exist before dataLoad runs on the next line.
		goodsService = new GoodsService(this, handler, queue);
		dataLoad(0, 20);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_new_goods);
		
	}

	private void initWidgetListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// With no logged-in user, id 0 is sent in place of a user id, so the request still goes
		// out.
		goodsService.searchNew( user!=null?user.getId():0,pageNo, pageSize);
	}

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new NewGoodsAdapter(activity, objs);
	}

	@Override
	public Class<NewGoodsActivity> getClassType() {
		return NewGoodsActivity.class;
	}


}
